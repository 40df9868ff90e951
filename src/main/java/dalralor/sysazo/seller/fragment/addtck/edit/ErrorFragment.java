/*
 * A delivery fragment that adds nothing to BaseDeliveryFragment and keeps all of its inherited
 * behaviour.
 */
package dalralor.sysazo.seller.fragment.addtck.edit;

public class ErrorFragment extends BaseDeliveryFragment {
}
