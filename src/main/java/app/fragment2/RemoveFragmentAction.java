package app.fragment2;

import androidx.fragment.app.h0_2;

public final class RemoveFragmentAction extends FragmentAction {

    public RemoveFragmentAction(h0_2 fragmentManager, String tag) {
        super(fragmentManager, tag);
    }
}
