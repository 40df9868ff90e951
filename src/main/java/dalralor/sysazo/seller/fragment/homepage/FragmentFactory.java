package dalralor.sysazo.seller.fragment.homepage;

import dalralor.sysazo.seller.activity.ht.HangTicketMainFragment;
import dalralor.sysazo.seller.fragment.addtck.PrivilegeListFragment;

import dalralor.sysazo.seller.fragment.chooseactivie.ActivieCalendarFragment;
import dalralor.sysazo.seller.fragment.chooseactivie.ActivieVenueFragment;
import dalralor.sysazo.seller.fragment.chooseactivie.ClassificationQueryFragment;
import dalralor.sysazo.seller.fragment.chooseactivie.SearchFragment;
import dalralor.sysazo.seller.fragment.usercenter.AuthInfoFragment;
import dalralor.sysazo.seller.fragment.usercenter.BaseInfoFragment;

import android.support.v4.app.Fragment;

/**
 * Builds the pages of the screens with tabs.
 */
public class FragmentFactory {

    private static final FragmentFactory INSTANCE = new FragmentFactory();

    public static FragmentFactory getInstance() {
        return INSTANCE;
    }

    /**
     * The main screen's tabs: 0 home (choose an event), 1 add tickets (choose an event), 2 ticket
     * warehouse, 3 orders, 4 user center. Another index gives null.
     */
    public static Fragment getHPTabInstanceByIndex(int index) {
        switch (index) {
            case 0:
            case 1:
                return HPChooseActivityFragment.instantiate(index);
            case 2:
                return new HangTicketMainFragment();
            case 3:
                return new HPOrderListFragment();
            case 4:
                return new HPUserFragment();
            default:
                return null;
        }
    }

    /**
     * The tabs of the old choose-event screen (ChooseActivieActivity): 0 search, 1 by category,
     * 2 by date, 3 by venue. Another index gives null.
     */
    public static Fragment getCHTabInstanceByIndex(int index) {
        switch (index) {
            case 0:
                return new SearchFragment();
            case 1:
                return new ClassificationQueryFragment();
            case 2:
                return new ActivieCalendarFragment();
            case 3:
                return new ActivieVenueFragment();
            default:
                return null;
        }
    }

    /**
     * The tabs of the old account center (AccountCenterActivity): 0 base info, 1 qualification.
     * Another index gives null.
     */
    public static Fragment getUCTabInstanceByIndex(int index) {
        switch (index) {
            case 0:
                return new BaseInfoFragment();
            case 1:
                return new AuthInfoFragment();
            default:
                return null;
        }
    }

    /**
     * The tabs of the privilege-code chooser: 0 the codes usable for the sale, 1 the others.
     */
    public Fragment getPrivilegeTabInstanceByIndex(int index, String saleId, String selectPriCode) {
        return PrivilegeListFragment.newInstance(index, saleId, selectPriCode);
    }
}
