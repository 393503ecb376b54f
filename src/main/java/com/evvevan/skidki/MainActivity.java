/*
 * Shows a WebView that opens a URL from string resources, plus four buttons that each load their
 * own resource link into it. onCreate finds the WebView and buttons by view id through small inner
 * helper classes. It then calls initWebView and setUpSecondaryButtons, which attach the listeners.
 * Both dereference the view fields, so the binding must come first. After a delay read from an
 * integer resource, all four buttons slide off screen. WebView state is saved and restored when
 * the activity is recreated, and Back walks the WebView's history before leaving.
 */
package com.evvevan.skidki;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.Random;

public class MainActivity extends AppCompatActivity {
    private WebView webView;

    private View button1;
    private View button2;
    private View button3;
    private View button4;

    private final Handler handler = new Handler();

    /**
     * ButtonState starts at R.id.button_3 and change moves it to R.id.button_4, so button3 and
     * button4 get those ids in that order and the method returns true.
     */
    public boolean bindButtons3And4() {
        ButtonHolder buttonHolder = new ButtonHolder();
        ButtonHolder.Switcher buttonSwitcher = buttonHolder.new Switcher();
        ButtonHolder.Switcher.ButtonState buttonState = buttonSwitcher.new ButtonState();
        button3 = findViewById(buttonState.buttonId);
        buttonState.change();
        button4 = findViewById(buttonState.buttonId);

        return buttonState.buttonId == R.id.button_4;
    }

    /**
     * The WebView is looked up by the id the caller set. id is then set to R.id.button_1 just
     * before the second lookup, so button1 always comes from that id whatever randomizeId added.
     */
    public boolean bindWebView(IdRandomizer.RandomId webViewId) {
        webView = findViewById(webViewId.get());
        webViewId.randomizeId();
        webViewId.id = R.id.button_1;
        button1 = findViewById(webViewId.get());
        return webView != null;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        IdRandomizer randomizer = new IdRandomizer();
        IdRandomizer.RandomId webViewId = randomizer.new RandomId();
        webViewId.id = R.id.webView;
        // The && short-circuits, so bindWebView runs only when bindButtons3And4 returns true. The
        // ButtonState it reads always ends on R.id.button_4, so in practice both always run,
        // button3 and button4 first.
        boolean buttonsAndWebView = bindButtons3And4() && bindWebView(webViewId);
        // View visibility is 0 (visible), 4 (invisible) or 8 (gone). At 0 the loop body never runs
        // and buttonId stays 0. At 8 it runs with i = 0 and 2, then stops at 4, setting button_3
        // each time.
        int buttonId = 0;
        for (int i = 0;
            i < this.webView.getVisibility(); i++) {
            i++;
            buttonId = R.id.button_3;
        }
        // A null webView would already have thrown at the loop condition, so reaching here means
        // bindWebView returned true and button2 is looked up by R.id.button_2.
        if (buttonsAndWebView) buttonId = R.id.button_2;
        if (this.webView.getVisibility() > -1000) {
            this.button2 = findViewById(buttonId);
        }
        initWebView(new Runnable() {
            @Override
            public void run() {
                // Returning true after loading the URL in the same view keeps every link the page
                // follows inside this WebView.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
            }
        }, savedInstanceState);
        setUpSecondaryButtons();
    }

    /**
     * The runnable runs first so the client is in place before any load. button1 and button2 must
     * already be bound, since both get listeners here.
     */
    public void initWebView(Runnable webViewInit, Bundle savedInstanceState) {
        webViewInit.run();

        webView.getSettings().setJavaScriptEnabled(button1 != null);

        // A null bundle means a fresh start. Otherwise the history saved by onSaveInstanceState is
        // restored instead of reloading the start URL.
        if (savedInstanceState == null) {
            loadUrl(getString(R.string.web_view_url));
        } else {
            webView.restoreState(savedInstanceState);
        }
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadUrl(getString(R.string.button_1_link));
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadUrl(getString(R.string.button_2_link));
            }
        });
    }

    public void setUpSecondaryButtons() {
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadUrl(getString(R.string.button_3_link));
            }
        });
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadUrl(getString(R.string.button_4_link));
            }
        });
        // The integer resource is in seconds; for example, a value of 5 posts slideOutButtons
        // after 5000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                slideOutButtons();
            }
        }, getResources().getInteger(R.integer.slide_out_buttons_delay) * 1000);
    }

    private void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public static Techniques getSlideOutTechnique() {
        return Techniques.SlideOutRight;
    }

    /**
     * Buttons 3 and 4 exit to the right, and buttons 1 and 2 to the left.
     */
    void slideOutButtons() {
        Techniques technique = getSlideOutTechnique();
        YoYo.with(technique).playOn(button3);
        YoYo.with(technique).playOn(button4);
        YoYo.with(Techniques.SlideOutLeft).playOn(button2);
        animateButton1Out();
    }

    public void animateButton1Out() {
        YoYo.with(Techniques.SlideOutLeft).playOn(button1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        // This clears the pending slide-out so it cannot run on views of a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void goBack() {
        webView.goBack();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages visited inside the WebView and only closes the activity
        // when there is no history left.
        if (webView.canGoBack()) {
            goBack();
        } else super.onBackPressed();
    }

    class IdRandomizer {
        class RandomId {
            public int id;

            public int get() { return id; }

            public void randomizeId() {
                // Adds a value from 0 to 122 inclusive to the current id.
                id += new Random().nextInt(123);
            }
        }
    }

    class ButtonHolder {
        class Switcher {
            class ButtonState {
                int buttonId = R.id.button_3;
                public void change() {
                    buttonId = R.id.button_4;
                }
            }
        }
    }

}
