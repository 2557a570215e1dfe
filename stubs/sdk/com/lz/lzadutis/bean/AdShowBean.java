package com.lz.lzadutis.bean;

/**
 * Stand-in for the maker's ad SDK (not served): passed to playShow when an ad starts showing.
 */
public class AdShowBean {
}
