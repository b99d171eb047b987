/*
 * Pages a growing list of fragments and their tab titles in a ViewPager, sharing one pending
 * FragmentTransaction across each page update. The ViewPager calls startUpdate, then
 * instantiateItem, destroyItem and setPrimaryItem, which all add to curTransaction, and
 * finishUpdate commits it in one go. With behavior 1, the page on screen is capped at RESUMED and
 * other pages at STARTED, instead of using user-visible hints. The adapter saves and restores no
 * state of its own.
 */
package app.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.base.BaseListFragment;

import java.util.ArrayList;

public final class TabPagerAdapter extends PagerAdapter {
    public final FragmentManager fragmentManager;
    public final ArrayList fragments;
    /**
     * Set to 1 as constructed, which selects the lifecycle-cap mode; any other value would use
     * menu visibility and user-visible hints.
     */
    public final int behavior;
    public final ArrayList titles;
    /**
     * Set in startUpdate; until then addFragment only updates the lists.
     */
    public ViewPager viewPager;
    /**
     * Opened by whichever callback first needs it and cleared in finishUpdate.
     */
    public FragmentTransaction curTransaction;
    public Fragment primaryFragment;
    public Fragment currentPrimary;
    /**
     * When true, the offscreen limit equals the page count so every page is kept alive; it is true
     * as constructed.
     */
    public final boolean offscreenLimitAll;
    /**
     * Guards finishUpdate against re-entry while a commit runs.
     */
    public boolean inTransaction;

    public TabPagerAdapter(FragmentManager fragmentManager) {
        this.offscreenLimitAll = true;
        this.curTransaction = null;
        this.currentPrimary = null;
        this.fragmentManager = fragmentManager;
        behavior = 1;
        fragments = new ArrayList();
        titles = new ArrayList();
    }

    /**
     * Titles are stored in step with fragments, so getPageTitle(i) matches page i.
     */
    public final void addFragment(BaseListFragment fragment, String str) {
        fragments.add(fragment);
        titles.add(str);
        if (viewPager != null) {
            notifyDataSetChanged();
            if (offscreenLimitAll) {
                viewPager.setOffscreenPageLimit(fragments.size());
            } else {
                viewPager.setOffscreenPageLimit(1);
            }
        }
    }

    @Override
    public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        Fragment fragment = (Fragment) obj;
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        // Detaching keeps the fragment and its tag in the manager, so instantiateItem can attach
        // it again instead of adding it.
        curTransaction.detach(fragment);
        if (fragment.equals(currentPrimary)) {
            currentPrimary = null;
        }
    }

    @Override
    public final void finishUpdate(ViewGroup viewGroup) {
        FragmentTransaction transaction = curTransaction;
        if (transaction != null) {
            // A nested finishUpdate during the commit skips committing but still clears
            // curTransaction.
            if (!inTransaction) {
                try {
                    inTransaction = true;
                    // Throws "This transaction is already being added to the back stack" for a
                    // transaction put on the back stack.
                    transaction.commitNowAllowingStateLoss();
                    inTransaction = false;
                } catch (Throwable th) {
                    // The flag is reset before rethrowing so a failed commit does not block later
                    // updates.
                    inTransaction = false;
                    throw th;
                }
            }
            curTransaction = null;
        }
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }

    @Override
    public final CharSequence getPageTitle(int i) {
        return (CharSequence) titles.get(i);
    }

    @Override
    public final Object instantiateItem(ViewGroup viewGroup, int i) {
        Fragment fragment;
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        ArrayList arrayList = fragments;
        // The tag is "android:switcher:", the container id, ":" and the fragment's hash code, so
        // the same instance maps to the same tag on every pass.
        long j = (int) ((Fragment) arrayList.get(i)).hashCode();
        Fragment fragmentByTag = fragmentManager.findFragmentByTag("android:switcher:" + viewGroup.getId() + ":" + j);
        // A fragment already in the manager under that tag is attached again; otherwise the listed
        // instance is added to the container under the tag.
        if (fragmentByTag != null) {
            curTransaction.attach(fragmentByTag);
            fragment = fragmentByTag;
        } else {
            Fragment newFragment = (Fragment) arrayList.get(i);
            curTransaction.add(viewGroup.getId(), newFragment, "android:switcher:" + viewGroup.getId() + ":" + j);
            fragment = newFragment;
        }
        // Pages that are not the current primary get their menu hidden and, in behavior 1, a
        // STARTED cap; setPrimaryItem raises the page on screen later.
        if (fragment != this.currentPrimary) {
            fragment.setMenuVisibility(false);
            if (behavior == 1) {
                curTransaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED);
                return fragment;
            }
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        // A page matches a view only when that view is the fragment's root view.
        return ((Fragment) obj).getView() == view;
    }

    @Override
    public final void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    @Override
    public final Parcelable saveState() {
        // Returning null leaves nothing to restore, and restoreState ignores its input.
        return null;
    }

    @Override
    public final void setPrimaryItem(ViewGroup viewGroup, int i, Object obj) {
        Fragment fragment = (Fragment) obj;
        Fragment current = this.currentPrimary;
        // When the primary page changes, the old page loses its menu and gets a STARTED cap (or a
        // false hint). The new page gets its menu and a RESUMED cap (or a true hint).
        if (fragment != current) {
            if (current != null) {
                current.setMenuVisibility(false);
                if (behavior == 1) {
                    if (curTransaction == null) {
                        curTransaction = fragmentManager.beginTransaction();
                    }
                    curTransaction.setMaxLifecycle(this.currentPrimary, Lifecycle.State.STARTED);
                } else {
                    this.currentPrimary.setUserVisibleHint(false);
                }
            }
            fragment.setMenuVisibility(true);
            if (this.behavior == 1) {
                if (curTransaction == null) {
                    curTransaction = fragmentManager.beginTransaction();
                }
                curTransaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
            } else {
                fragment.setUserVisibleHint(true);
            }
            this.currentPrimary = fragment;
        }
        // primaryFragment follows the last object passed in, separately from currentPrimary.
        if (this.primaryFragment != obj) {
            this.primaryFragment = fragment;
        }
    }

    @Override
    public final void startUpdate(ViewGroup viewGroup) {
        // A container id is required because both the fragment tags and the add call use it.
        if (viewGroup.getId() == -1) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
        // The pager is kept so that addFragment can notify it and widen the offscreen limit later.
        if (viewGroup instanceof ViewPager) {
            ViewPager pager = (ViewPager) viewGroup;
            viewPager = pager;
            if (offscreenLimitAll) {
                pager.setOffscreenPageLimit(fragments.size());
            } else {
                pager.setOffscreenPageLimit(1);
            }
        }
    }
}
