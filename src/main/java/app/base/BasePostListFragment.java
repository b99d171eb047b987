package app.base;

import base.BaseActivity;

/**
 * The base of the post list pages (the wall, its post and collection tabs, the home feed): a
 * BaseListFragment, with the same layout, set-up order, loading spinner and delayed tasks.
 *
 * @param <A> the kind of screen that holds the page
 */
public abstract class BasePostListFragment<A extends BaseActivity> extends BaseListFragment<A> {
}
