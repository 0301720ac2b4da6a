/*
 * Gives fragments a fixed way to build their view. The subclass layout is inflated unattached,
 * ButterKnife binds its annotated views to the fragment, and the subclass hooks run on the new
 * view. onDestroyView releases the binding, so view fields are not used after the view is gone.
 */
package com.yl.frame.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base page: subclasses give the layout id and their data setup; views are bound before
 * initArgs, initWidget and initData run, in that order.
 */
public abstract class BaseFragment extends Fragment {
    private Unbinder unbinder;

    public abstract int getLayoutResId();

    public abstract void initData(Bundle savedInstanceState);

    protected void initArgs(Bundle bundle) {
    }

    protected void initWidget(View root) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself; attaching it here would add it twice.
        View root = inflater.inflate(getLayoutResId(), container, false);
        // Binding comes before the hooks so that fields bound by ButterKnife are already set when
        // initWidget and initData use them.
        unbinder = ButterKnife.bind(this, root);
        // getArguments returns null when no arguments bundle was set, so overrides of initArgs
        // must accept null.
        initArgs(getArguments());
        initWidget(root);
        initData(savedInstanceState);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Skips unbinding when no binding is held, for example after an earlier release.
        if (unbinder != null) {
            unbinder.unbind();
            // Clearing the field keeps a second onDestroyView from unbinding again; the next
            // onCreateView binds anew.
            unbinder = null;
        }
    }
}
