/*
 * Captures the device model, OS release and SIM, network and identifier values once, at
 * construction, and exposes them through getters and a labelled toString.
 */
package dalralor.sysazo.seller.model;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceInfoModel {
	private String model; //手机型号
	private String release;//系统版本号
	private String number; //手机号码
	private String deviceid;//IMEI
	private String networkoperatorname;//运营商名称
	private String networkoperator;//运营商编号
	private String simserialnumber;//sim卡序列号
	private String imsi;//IMSI
	private String networkcountryiso;//sim卡所在国家
	
	public DeviceInfoModel(Context context) {
		  // The TelephonyManager identifier calls need the phone-state permission; without it they
		  // throw SecurityException and the constructor fails.
		  TelephonyManager tm = (TelephonyManager) context .getSystemService(Context.TELEPHONY_SERVICE);
		  // Values are a snapshot; later SIM or network changes are not reflected.
		  model = Build.MODEL;
		  release = Build.VERSION.RELEASE;
		  // number, networkoperatorname, networkcountryiso and networkoperator are stored as
		  // returned and may be null.
		  number = tm.getLine1Number();
		  networkoperatorname = tm.getNetworkOperatorName();
		  networkcountryiso = tm.getNetworkCountryIso();
		  networkoperator = tm.getNetworkOperator();
		  deviceid = tm.getDeviceId();
		  // Only deviceid, simserialnumber and imsi are turned from null into an empty string.
		  if(null == deviceid){
			  deviceid = "";
		  }
		  simserialnumber = tm.getSimSerialNumber();
		  if( null == simserialnumber){
			  simserialnumber = "";
		  }
		  imsi = tm.getSubscriberId();
		  if( null == imsi){
			  imsi = "";
		  }
	}
	
	public String getModel() {
		return model;
	}

	public String getRelease() {
		return release;
	}

	public String getNumber() {
		return number;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public String getNetworkoperatorname() {
		return networkoperatorname;
	}

	public String getNetworkoperator() {
		return networkoperator;
	}

	public String getSimserialnumber() {
		return simserialnumber;
	}

	public String getImsi() {
		return imsi;
	}

	public String getNetworkcountryiso() {
		return networkcountryiso;
	}

	@Override
	public String toString() {
		// Concatenates every field, so a null value appears as the text "null".
		return "手机型号:" + model + "--系统版本:" + release + "--手机号码:"+ number + "--deviceid:" + deviceid 
				 + "--运营商名称:" + networkoperatorname + "--sim卡序列号:"+ simserialnumber + "--IMSI:" + imsi + "--sim卡所在国家:" + networkcountryiso + "--运营商编号:" + networkoperator;
		
		 
	}
	

}
