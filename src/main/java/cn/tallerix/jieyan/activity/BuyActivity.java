/*
 * Empty activity type that takes all its behaviour from BaseActivity.
 */
package cn.tallerix.jieyan.activity;

public class BuyActivity extends BaseActivity {
}
