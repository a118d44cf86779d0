package com.tf.mixReader.model;

/**
 * Item type of TestFragment's list field; nothing reads or fills it.
 */
public class ItemInfo {

}
