/*
 * Groups values under keys that a KeySort computes. keyArr holds the order of the keys and map
 * holds each key's list, so both must change together. add creates a group the first time its key
 * appears, and the index methods reach a group by its place in keyArr.
 */
package dalralor.sysazo.seller.utils.map.sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按键分组的列表: 键按加入顺序(或sortKeyComparator排序后的顺序)排列, 每个键下的元素按加入顺序排列
 */
public class HashList<K, V> {

    private final KeySort<K, V> keySort;
    private final List<K> keyArr = new ArrayList<K>();
    private final Map<K, List<V>> map = new HashMap<K, List<V>>();

    public HashList(KeySort<K, V> keySort) {
        this.keySort = keySort;
    }

    /** 加入一个元素, 放到它的键所在的组 */
    public boolean add(V object) {
        K key = keySort.getKey(object);
        List<V> list = map.get(key);
        // A key seen for the first time gets a new list and goes to the end of keyArr. For
        // example, adding a1, b1, a2 with keys a, b, a gives keys [a, b] and groups [a1, a2] and
        // [b1].
        if (list == null) {
            list = new ArrayList<V>();
            keyArr.add(key);
            map.put(key, list);
        }
        return list.add(object);
    }

    /** 键(组)的个数 */
    public int size() {
        return keyArr.size();
    }

    public void clear() {
        keyArr.clear();
        map.clear();
    }

    public K getKeyIndex(int index) {
        return keyArr.get(index);
    }

    public List<V> getValueListIndex(int index) {
        return map.get(getKeyIndex(index));
    }

    public V getValueIndex(int index, int subIndex) {
        return getValueListIndex(index).get(subIndex);
    }

    /** 键的位置, 没有时为-1 */
    public int indexOfKey(K key) {
        return keyArr.indexOf(key);
    }

    /** 删除一个组 */
    public void remove(int index) {
        map.remove(keyArr.remove(index));
    }

    /** 按键排序各组 */
    public void sortKeyComparator(Comparator<K> comparator) {
        // Only keyArr is reordered; map needs no change because it is looked up by key.
        Collections.sort(keyArr, comparator);
    }
}
