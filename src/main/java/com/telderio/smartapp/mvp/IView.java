package com.telderio.smartapp.mvp;

/**
 * What every presenter may ask of its view. showError may get a null message.
 */
public interface IView {

    void showProgress();

    void hideProgress();

    void showError(String message);
}
