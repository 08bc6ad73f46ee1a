/*
 * Pass-through page: it starts LivingTransitActivity and finishes itself at once, so it does not
 * stay in the back stack.
 */
package happy;

import android.content.Intent;
import android.os.Bundle;

import com.base.BaseActivity;

/**
 * 开播入口：转到开播转场界面 LivingTransitActivity，由其以主播身份进入 LiveShowActivity
 */
public class StartingLiveActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, LivingTransitActivity.class));
        finish();
    }
}
