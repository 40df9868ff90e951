/*
 * Read-only view of one selectable menu choice: checked flag, label and code.
 */
package dalralor.sysazo.seller.activity.ht.menu;

public interface IMenuOption {
    // 获取是否选中
    boolean getOptionChecked();
    // 获取选项名
    String  getOptionName();
    // 选项代码
    String getOptionCode();
}
