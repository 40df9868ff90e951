/*
 * Keeps the second- and third-column lists and the linkage flag from setPicker. It refills the
 * lower wheels through fill whenever the first or second wheel moves, so a linked second column
 * shows the list of the first column's item. setPicker must run before setCurrentItems, because
 * fill reads the stored lists. getCurrentItems reads the positions straight off the three wheels.
 */
package dalralor.sysazo.seller.widget.pickerview.view;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.widget.pickerview.adapter.ArrayWheelAdapter;
import dalralor.sysazo.seller.widget.pickerview.lib.WheelView;
import dalralor.sysazo.seller.widget.pickerview.listener.OnItemSelectedListener;

import android.view.View;

import java.util.ArrayList;

/**
 * Up to three wheels (options1..3 in the given view). The second and third columns hold one list
 * per item of the column before; when linked they follow its selection, otherwise they show the
 * lists of its first item.
 */
public class WheelOptions<T> {

    private final WheelView wv1, wv2, wv3;
    /**
     * Holds one list of second-column items per first-column item. Null hides the second wheel.
     */
    private ArrayList<ArrayList<T>> items2;
    private ArrayList<ArrayList<ArrayList<T>>> items3;
    private boolean linkage;

    public WheelOptions(View view) {
        wv1 = (WheelView) view.findViewById(R.id.options1);
        wv2 = (WheelView) view.findViewById(R.id.options2);
        wv3 = (WheelView) view.findViewById(R.id.options3);
    }

    public void setPicker(ArrayList<T> items1) {
        setPicker(items1, null, null, false);
    }

    public void setPicker(ArrayList<T> items1, ArrayList<ArrayList<T>> items2,
                          ArrayList<ArrayList<ArrayList<T>>> items3, boolean linkage) {
        this.items2 = items2;
        this.items3 = items3;
        this.linkage = linkage;
        wv1.setAdapter(new ArrayWheelAdapter<>(items1));
        wv2.setVisibility(items2 == null ? View.GONE : View.VISIBLE);
        wv3.setVisibility(items3 == null ? View.GONE : View.VISIBLE);
        // Each setPicker call replaces these listeners. They act only when the columns are linked.
        wv1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (linkage) {
                    // Moving the first wheel puts the second column at position 0 and gives the
                    // third column the list of that second item.
                    fill(index, 0);
                }
            }
        });
        wv2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (linkage) {
                    fill(wv1.getCurrentItem(), index);
                }
            }
        });
        // Fills the lower columns for the first item before anything is selected.
        fill(0, 0);
    }

    /**
     * Shows the lists that belong to the selected items of the first two columns.
     */
    private void fill(int option1, int option2) {
        // When the columns are not linked, both indexes stay 0, so the lower wheels always show
        // the first lists. option2 is still used as the second wheel's position.
        int i = linkage ? option1 : 0;
        int j = linkage ? option2 : 0;
        // An index past the end of the lists leaves that wheel on its previous adapter. For
        // example, with linked items2 of 3 lists, option1 = 5 leaves column two unchanged.
        if (items2 != null && i < items2.size()) {
            wv2.setAdapter(new ArrayWheelAdapter<>(items2.get(i)));
            wv2.setCurrentItem(option2);
        }
        if (items3 != null && i < items3.size() && j < items3.get(i).size()) {
            wv3.setAdapter(new ArrayWheelAdapter<>(items3.get(i).get(j)));
            // The third wheel restarts at 0 here; setCurrentItems sets its real position after
            // fill.
            wv3.setCurrentItem(0);
        }
    }

    public void setCurrentItems(int option1, int option2, int option3) {
        wv1.setCurrentItem(option1);
        fill(option1, option2);
        wv3.setCurrentItem(option3);
    }

    public int[] getCurrentItems() {
        return new int[]{wv1.getCurrentItem(), wv2.getCurrentItem(), wv3.getCurrentItem()};
    }

    public void setCyclic(boolean cyclic) {
        setCyclic(cyclic, cyclic, cyclic);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wv1.setCyclic(cyclic1);
        wv2.setCyclic(cyclic2);
        wv3.setCyclic(cyclic3);
    }

    public void setTextSize(float size) {
        wv1.setTextSize(size);
        wv2.setTextSize(size);
        wv3.setTextSize(size);
    }
}
