/*
 * Gives fragments a shared lifecycle. onCreateView inflates the subclass layout when getLayoutId
 * is nonzero, and onViewCreated then binds ButterKnife to that view, looks up the error/empty
 * view, and runs initView followed by initData. The host context is kept from onAttach until
 * onDetach, and the binding is released in onDestroyView. The BaseView loading and error methods
 * are empty here, so a subclass overrides them to show anything.
 */
package com.mivavel.ebook.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mivavel.ebook.R;
import com.mivavel.ebook.mvp.ui.view.ErrorEmptyView;

public abstract class BaseFragment extends Fragment implements BaseView {

    public boolean viewCreated = true;

    public ErrorEmptyView errorEmptyView;

    private Unbinder unbinder;

    public abstract void initView(@Nullable Bundle savedInstanceState);

    public abstract void initData(@Nullable Bundle savedInstanceState);

    public abstract int getLayoutId();

    private void initStateViews(View view) {
        ProgressBar loadingView = (ProgressBar) view.findViewById(R.id.loadingView);
        errorEmptyView = (ErrorEmptyView) view.findViewById(R.id.errorEmptyView);
    }

    @Override
    public void hideError() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showError() {
    }

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is not
     * attached.
     */
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            return inflater.inflate(layoutId, container, false);
        }
        // With no view returned for a zero layout id, onViewCreated and its init calls do not run.
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            // Cleared so that a later onDestroyView without a new bind does not unbind twice.
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        viewCreated = true;
        initStateViews(view);
        initView(savedInstanceState);
        initData(savedInstanceState);
    }
}
