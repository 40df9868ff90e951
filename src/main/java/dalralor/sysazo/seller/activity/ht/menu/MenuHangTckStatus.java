/*
 * Drop-down panel holding a stack of MenuGroupView rows with reset and confirm buttons, plugged
 * into DropDownMenu through DDMenuRadioEntity. Each group's MenuStatusEntry keeps a normal checked
 * index, which acts as the committed selection. Confirm copies each group's current pick into that
 * index, reports the picks to OnMenuListener and closes the menu. Reset restores the stored
 * indices. Opening the menu rebuilds every group from its entry, which discards picks that were
 * not confirmed.
 */
package dalralor.sysazo.seller.activity.ht.menu;

import dalralor.sysazo.seller.R;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;

import com.sysazo.ui.ddmenu.DDMenuRadioEntity;
import com.sysazo.ui.ddmenu.DropDownMenu;

import java.util.ArrayList;
import java.util.List;

public class MenuHangTckStatus<T extends IMenuOption> extends LinearLayout implements DDMenuRadioEntity {

    private LinearLayout mhtsGroupP;

    private View         mhtsReset;
    private View         mhtsConfirm;

    private OnMenuListener onMenuListener;

    private DropDownMenu dropDownMenu;

    /**
     * Set by a confirm and cleared by menuOpen.
     */
    private boolean isConfirm = false;

    public MenuHangTckStatus(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundResource(android.R.color.white);
        initView();
        initListener();
    }

    private void initView(){
        inflate(getContext(), R.layout.menu_hang_tck_status,this);

        mhtsGroupP = (LinearLayout) findViewById(R.id.mhts_group_p);


        mhtsReset   = findViewById(R.id.mhts_reset);
        mhtsConfirm = findViewById(R.id.mhts_confirm);
    }

    private void initListener(){

        // 重置
        mhtsReset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuGroupView menuGroup;
                int len = mhtsGroupP.getChildCount();
                for ( int i=0; i<len; i++)
                {
                    menuGroup   = (MenuGroupView) mhtsGroupP.getChildAt(i);
                    // Clears first so the stored index, or none if it is negative, becomes the
                    // only checked option.
                    menuGroup.clearChecked();
                    MenuStatusEntry entry = menuGroup.getData();

                    // 设置原来项
                    setCheckedOption(menuGroup, entry.getNormalCheckedIndex(),true);
                }
            }
        });

        // 确定
        mhtsConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs bindDropDownMenu or setDropDownMenu to have run first, because the menu is
                // closed right after the callback.
                onConfirmSelect();
                dropDownMenu.closeMenu();
            }
        });
    }

    private void onConfirmSelect(){
        // Set even when no listener is registered, though stored indices are only updated inside
        // the listener branch.
        isConfirm = true;

        if ( onMenuListener != null ) {
            int len = mhtsGroupP.getChildCount();
            List<IMenuOption> optionDatas = null;
            if (len > 0) {
                optionDatas = new ArrayList<>(len);
                for (int i = 0; i < len; i++) {
                    MenuGroupView menuGroup = (MenuGroupView) mhtsGroupP.getChildAt(i);
                    MenuStatusEntry entry   = menuGroup.getData();
                    if ( entry != null ){
                        // Commits the current pick, or -1 when nothing is checked, as the
                        // selection that reset and reopen restore.
                        entry.setNormalCheckedIndex(menuGroup.getCheckedOptionIndex());
                        onGroupTitleCallback(entry);
                    }
                    IMenuOption optionData = menuGroup.getCheckedOptionData();
                    // Groups with nothing checked are skipped, so the list can be shorter than the
                    // group count. It stays null when there are no groups.
                    if (optionData != null) {
                        optionDatas.add(optionData);
                    }
                }
            }
            // 执行回调过程
            onMenuListener.onConfirm(optionDatas);
        }
    }

    /**
     * 定位选择某个选项,隐藏式
     * @param position
     */
    @Override
    public void setCheck(int position){
        // Works on group 0 only and confirms at once. It throws IndexOutOfBoundsException when no
        // group has been added.
        setChecked(0,position,true);
        onConfirmSelect();
    }

    /**
     * 设置某个选项的选中
     * @param position  NO·0
     */
    @Override
    public void setChecked(int position) {
        // Same as setCheck but without confirming or notifying the listener.
        setChecked(0,position,true);
    }

    @Override
    public String getPositionText(int position) {
        return "";
    }

    @Override
    public void bindDropDownMenu(DropDownMenu dropDownMenu) {
        this.dropDownMenu = dropDownMenu;
    }

    public void setDropDownMenu(DropDownMenu dropDownMenu){
        this.dropDownMenu  = dropDownMenu;
    }

    @Override
    public void menuOpen() {
        // Called only from here, so initMenuState always sees isConfirm false and rebuilds every
        // group.
        isConfirm = false;
        initMenuState();
    }

    @Override
    public void menuClose() {

    }

    private void initMenuState(){
        int len = mhtsGroupP.getChildCount();
        if ( !isConfirm && len > 0 ) {
            for ( int i = 0; i < len; i++ ) {
                MenuGroupView groupView = (MenuGroupView) mhtsGroupP.getChildAt(i);
                MenuStatusEntry entry = groupView.getData();
                if ( entry != null ){
                    onGroupTitleCallback(entry);
                    // Rebuilding from the entry drops any option picked but not confirmed before
                    // the menu last closed.
                    groupView.setOptions(entry.getOptions(),entry.getNormalCheckedIndex());
                }
            }
        }
    }

    private void onGroupTitleCallback(@NonNull final MenuStatusEntry entry) {
        // Only entries flagged for title focus report a title. A stored index of -1 makes get(-1)
        // throw, and the caught failure means no title is sent.
        if (entry.isTitleFocus() && onMenuListener != null){
            try {
                onMenuListener.onGroupTitle(((IMenuOption) entry.getOptions().get(entry.getNormalCheckedIndex())).getOptionName());
            }catch ( Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置菜单某个选项是否选中
     * @param groupIndex    菜单的组序号
     * @param optionIndex   菜单组的选项序号
     * @param checked       是否选中(true=checked)
     */
    public void setChecked(int groupIndex, final int optionIndex, boolean checked){
        // Bounds are checked here because MenuGroupView.setChecked would swallow a bad group
        // lookup.
        if (groupIndex < 0 || groupIndex >= mhtsGroupP.getChildCount())
            throw new IndexOutOfBoundsException();
        MenuGroupView groupView = (MenuGroupView) mhtsGroupP.getChildAt(groupIndex);
        setCheckedOption(groupView, optionIndex, checked);

    }

    /**
     * 设置某组的某些选项是否选中,如果检查选项小于0，则清除该组选中项
     * @param groupView
     * @param optionIndex
     * @param checked
     */
    private void setCheckedOption(MenuGroupView groupView, int optionIndex, boolean checked) {
        // A negative index such as -1 means no selection, so the group is cleared. Any other index
        // also becomes the entry's normal index through MenuGroupView.setChecked.
        if ( optionIndex < 0) {
            groupView.clearChecked();
        }else{
            groupView.setChecked(optionIndex, checked);
        }
    }

    public interface OnMenuListener{
        void onGroupTitle(String title);
        void onConfirm(List<IMenuOption> optionDatas);
    }

    public void addMenuGroup(@NonNull MenuStatusEntry entry){
        MenuGroupView menuGroupView = new MenuGroupView<>(getContext());
        menuGroupView.setData(entry);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        // Only groups after the first get a top gap of button_padding.
        if ( mhtsGroupP.getChildCount() > 0 ) {
            params.topMargin    = getResources().getDimensionPixelOffset(R.dimen.button_padding);
        }
        else
        {
            params.topMargin    = 0;
        }
        // Applies the entry's stored index on top of the option flags used when setData built the
        // buttons.
        setCheckedOption(menuGroupView,entry.getNormalCheckedIndex(),true);
        mhtsGroupP.addView(menuGroupView, params);
    }

    public void setOnMenuListener(OnMenuListener onMenuListener){
        this.onMenuListener = onMenuListener;
    }

    /**
     * 获取组标题
     * @return  null=清空，否则表示初始化显示值
     */
    public String getGroupTitle(){
        int len = mhtsGroupP.getChildCount();
        if ( len > 0 ){
            // Returns the label of the first group, in display order, that has a checked option.
            for ( int i=0; i< len; i++)
            {
                MenuGroupView groupView = (MenuGroupView) mhtsGroupP.getChildAt(i);
                IMenuOption iMenuOption = groupView.getCheckedOptionData();
                if ( iMenuOption != null )  return iMenuOption.getOptionName();
            }
        }
        return null;
    }

    /**
     * 清空所有组件信息
     */
    public void removeGroupView(){
        mhtsGroupP.removeAllViews();
    }

}
