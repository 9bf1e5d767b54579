/*
 * A contract for a map from each key to a list of values. add appends to a key's list and set
 * replaces the whole list, while getFirstValue, getValue and getValues read it back. size and
 * isEmpty count keys, not values, and remove returns the removed list.
 */
package com.ralvatix.frame.impl;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface MultiValueMap<K, V> {

    V getFirstValue(K key);//返回指定key的首次出现V,若不存在,返回null

    V getValue(K key, int index);//返回指定key在位置index的值

    List<V> getValues(K key);//返回指定的key的值列表

    void add(K key, V value);//添加key,value到多值映射

    void add(K key, List<V> values);//添加key,values到多值映射

    void set(K key, V value);//添加key,value到多值映射,并替换此key对应的values

    void set(K key, List<V> values);//添加key,values到多值映射,并替换此key对应的values

    List<V> remove(K key);//移除key

    Set<K> keySet();//返回key映射

    Set<Map.Entry<K, List<V>>> entrySet();//获得多值映射实体

    int size();//返回key数量

    boolean isEmpty();//多值映射是否为空(没有key)

    boolean containsKey(K key);//是否存在key

    void clear();//清除多值映射,清除所有映射

    List<V> values();//返回所有值
}
