/*
 * A concrete FragmentAction that only forwards its Fragment and tag to the base class.
 */
package app.fragment2;

import androidx.fragment.app.Fragment;

public final class ShowFragmentAction extends FragmentAction {

    public ShowFragmentAction(Fragment fragmentManager, String tag) {
        super(fragmentManager, tag);
    }
}
