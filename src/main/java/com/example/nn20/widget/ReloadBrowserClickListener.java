/*
 * Reloads a browser view on click: it reads the status layout's listener at click time, returns if
 * none is set, and otherwise needs it to be a DispatchAction whose target is a
 * BrowserWebViewClient.
 */
package com.example.nn20.widget;

import android.view.View;

import app.callback2.BrowserWebViewClient;
import callback.DispatchAction;

public final class ReloadBrowserClickListener implements View.OnClickListener {

  public final StatusLayout statusLayout;

  public ReloadBrowserClickListener(StatusLayout statusLayout) {
    this.statusLayout = statusLayout;
  }

  @Override
  public final void onClick(View v) {
    StatusLayout.StatusLayoutListener l = statusLayout.listener;
    if (l == null) return;

    DispatchAction h = (DispatchAction) l;
    BrowserWebViewClient c = (BrowserWebViewClient) h.target;
    c.browserActivity.browserView.reload();
  }
}
