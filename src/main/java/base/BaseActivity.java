package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of every screen. AppTimerActivity adds the shared toolbar, ad and billing behaviour
 * on top of it; the screens use it as an AppCompatActivity (support fragments, appcompat widgets).
 */
public class BaseActivity extends AppCompatActivity {
}
