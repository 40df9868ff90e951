/*
 * Response model whose payload is a nested Validation object of plain text fields (activity name,
 * face price, event time, ticket description), each with a getter and a setter.
 */
package dalralor.sysazo.seller.model.order;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * 订单验证
 */
public class OrderValidation extends BaseModel{

	/**
	 * Null until setData is called, so callers must check it before they read the nested fields.
	 */
	private Validation data;

	public static class Validation{
		private String actName;
		private String facePrice;
		/**
		 * 演出时间
		 */
		private String eventTime;
		/**
		 * 票品类型
		 */
		private String tckDesc;
		public String getActName() {
			return actName;
		}
		public void setActName(String actName) {
			this.actName = actName;
		}
		public String getFacePrice() {
			return facePrice;
		}
		public void setFacePrice(String facePrice) {
			this.facePrice = facePrice;
		}
		public String getEventTime() {
			return eventTime;
		}
		public void setEventTime(String eventTime) {
			this.eventTime = eventTime;
		}
		public String getTckDesc() {
			return tckDesc;
		}
		public void setTckDesc(String tckDesc) {
			this.tckDesc = tckDesc;
		}
		
	}

	public Validation getData() {
		return data;
	}

	public void setData(Validation data) {
		this.data = data;
	}



}
