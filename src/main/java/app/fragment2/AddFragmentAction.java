package app.fragment2;

import androidx.fragment.app.h0_2;

public final class AddFragmentAction extends BaseFragmentAction {

    public AddFragmentAction(h0_2 fragmentManager, String tag) {
        super(fragmentManager, tag);
    }
}
