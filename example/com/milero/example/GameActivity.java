/*
 * Sets up the channel framework's static ids, its activity and its result callback, then builds a
 * one-column screen whose buttons each call one ProxyPluginSDK function. The role buttons first
 * store the shared role object in the matching PrileLorConfig field and only then make the call,
 * so the role reaches the SDK through that field. After the layout is set, onCreate passes the
 * saved state to the SDK and starts the channel SDK. Later lifecycle callbacks, results and
 * configuration changes are forwarded to ProxyPluginSDK after the superclass call, and the back
 * key is forwarded in place of the default handling.
 */
package com.milero.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.bean.DcRoleParam;
import com.dcproxy.framework.util.PlatformConfig;
import com.dcproxy.openapi.JyslSDK;
import com.prilelor.YingPai.ProxyPluginSDK;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game. It does the channel framework's part and no more: it gives the framework its
 * activity and result callback, forwards the lifecycle, back key and results to ProxyPluginSDK, and
 * calls the plug-in's functions from its buttons.
 */
public class GameActivity extends Activity {

    /**
     * Every result the framework received, as "code payload".
     */
    public static final List<String> RESULTS = new ArrayList<String>();

    /**
     * One role object is shared by every role button and changed in place by the level-up button,
     * so a raised level is also what later create or enter presses publish.
     */
    private final DcRoleParam role = new DcRoleParam();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ids are written before setActivity, the callback and any button press, so every SDK
        // call made from this activity runs after they are set.
        PrileLorConfig.JYSL_GAMEID = "1001";
        PrileLorConfig.JYSL_PARTNERID = "1";
        PrileLorConfig.JYSL_CHANNEL_ID = "1";
        // The partner id is set a second time through PlatformConfig under a string key, along
        // with this app's package name.
        PlatformConfig.getInstance().setData("JYSL_PARTNERID", "1");
        PlatformConfig.getInstance().setData("JYSL_GAME_PKG", getPackageName());
        JyslSDK.getInstance().setActivity(this);
        // Nothing in this class clears RESULTS, so every result received for the life of the
        // process stays in it.
        JyslSDK.getInstance().setResultCallback(new JyslSDK.ResultCallback() {
            @Override
            public void onResult(int code, JSONObject data) {
                // With code 0 the stored string is "0 " followed by the JSON text of data; a null
                // data gives "0 null".
                String result = code + " " + data;
                RESULTS.add(result);
                System.out.println("[game] onResult " + result);
            }
        });

        // The role starts at level 1 on server s1; these are the values the create, enter and
        // level-up buttons hand on.
        role.setRoleId("r1001");
        role.setRoleName("勇者");
        role.setRoleLevel(1);
        role.setServerId("s1");
        role.setServerName("一区");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("示例游戏");
        layout.addView(title);
        // addButton appends in call order, so the buttons appear top to bottom in this order under
        // the title.
        addButton(layout, "登录", new Runnable() {
            public void run() {
                ProxyPluginSDK.getInstance().login();
            }
        });
        addButton(layout, "创建角色", new Runnable() {
            public void run() {
                // createRole takes no role argument, so the role reaches it only through this
                // static field, which has to be set before the call.
                PrileLorConfig.onCreateRoleInfo = role;
                ProxyPluginSDK.getInstance().createRole();
            }
        });
        addButton(layout, "进入游戏", new Runnable() {
            public void run() {
                PrileLorConfig.onEnterRoleInfo = role;
                ProxyPluginSDK.getInstance().enterGame();
            }
        });
        addButton(layout, "角色升级", new Runnable() {
            public void run() {
                // The level is raised before it is published, so the first press reports level 2,
                // the second level 3.
                role.setRoleLevel(role.getRoleLevel() + 1);
                PrileLorConfig.onLevelUpRoleInfo = role;
                ProxyPluginSDK.getInstance().roleUpLevel();
            }
        });
        addButton(layout, "购买60钻石", new Runnable() {
            public void run() {
                // A new payment param is built on each press; the server id is read from the
                // shared role at press time.
                DcPayParam param = new DcPayParam();
                param.setPrice(6f);
                param.setProductId("gem_60");
                param.setProductName("60钻石");
                param.setServerId(role.getServerId());
                ProxyPluginSDK.getInstance().localpay(param);
            }
        });
        addButton(layout, "注销", new Runnable() {
            public void run() {
                ProxyPluginSDK.getInstance().logout();
            }
        });
        setContentView(layout);

        // The SDK gets onCreate only after the ids, the callback and the layout are in place, and
        // initChannelSDK comes after it.
        ProxyPluginSDK.getInstance().onCreate(savedInstanceState);
        ProxyPluginSDK.getInstance().initChannelSDK();
    }

    /**
     * The Runnable is final so the anonymous listener can capture it; each button's work stays a
     * plain Runnable run on click.
     */
    private void addButton(LinearLayout layout, String text, final Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.run();
            }
        });
        layout.addView(button);
    }

    /**
     * Each lifecycle method calls super first and then forwards the same callback to
     * ProxyPluginSDK.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ProxyPluginSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ProxyPluginSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ProxyPluginSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ProxyPluginSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ProxyPluginSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ProxyPluginSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ProxyPluginSDK.getInstance().onNewIntent(intent);
    }

    /**
     * Results of activities started from this one reach the SDK only through this forward.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ProxyPluginSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ProxyPluginSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ProxyPluginSDK.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * super is not called, so back does not finish the activity by itself; what happens is left to
     * ProxyPluginSDK.
     */
    @Override
    public void onBackPressed() {
        ProxyPluginSDK.getInstance().onBackPressed();
    }
}
