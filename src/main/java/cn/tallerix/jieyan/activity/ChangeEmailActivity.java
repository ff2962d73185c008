/*
 * Adds nothing to ChangeNickActivity, so it behaves exactly like that superclass.
 */
package cn.tallerix.jieyan.activity;

public class ChangeEmailActivity extends ChangeNickActivity {
}
