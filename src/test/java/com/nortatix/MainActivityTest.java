package com.nortatix;

import android.os.Looper;
import android.webkit.WebView;

import com.nortatix.stubs.CourierServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private CourierServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        AppHost.grantLocation();
    }

    @After
    public void tearDown() {
        server.close();
    }

    static WebView webView(MainActivity activity) {
        return activity.findViewById(R.id.webView2);
    }

    @Test
    public void startLoadsTheWebAppForThisDomainAndCarriesTheSavedToken() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(UrlCliente.url + "?dominio=" + server.host(), shadowOf(webView(first.get())).getLastLoadedUrl());

        Object bridge = shadowOf(webView(first.get())).getJavascriptInterface("AndroidInterface");
        ((MainActivity.WebAppInterface) bridge).saveToken("abc");
        first.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(UrlCliente.url + "?tokenUsuario=abc&dominio=" + server.host(), shadowOf(webView(second)).getLastLoadedUrl());
    }
}
