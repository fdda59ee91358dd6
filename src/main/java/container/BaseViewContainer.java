package container;

import base.BaseFragment;

/**
 * The base of the API 30+ file view: a content view of the main screen.
 */
public abstract class BaseViewContainer extends BaseFragment {
}
