package com.base;

import com.trello.rxlifecycle3.components.support.RxFragment;

/**
 * Base of BaseFragment: an AndroidX fragment with RxLifecycle's bindToLifecycle().
 */
public abstract class ImmersionFragment extends RxFragment {
}
