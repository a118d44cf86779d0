package com.tf.mixReader.adapter;

/**
 * Type of TestFragment's adapter field; that fragment never creates or uses one.
 */
public class ListViewAdapter {

}
