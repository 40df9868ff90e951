/*
 * Computes the key that HashList uses to place each added value in its group.
 */
package dalralor.sysazo.seller.utils.map.sort;

/**
 * 取元素的分组键
 */
public interface KeySort<K, V> {
    K getKey(V v);
}
