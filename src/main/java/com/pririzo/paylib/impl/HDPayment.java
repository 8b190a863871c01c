package com.pririzo.paylib.impl;

/**
 * The base of the channels whose orders the game's server makes for the pay provider.
 */
public abstract class HDPayment extends AbstractPayment {

    public HDPayment(int id) {
        super(id);
    }
}
