package com.telderio.smartapp.mvp;

/**
 * Holds the view and the repository. After onDetachView, getView() returns null, so results that
 * arrive later must check it.
 */
public class Presenter<V extends IView, T extends Repository> {

    private V mView;
    protected T mRepository;

    public Presenter(V view, T repository) {
        mView = view;
        mRepository = repository;
    }

    public V getView() {
        return mView;
    }

    public void onDetachView() {
        mView = null;
    }
}
