// Stand-in for the Alipay plug-in's text and layout settings holder (com.alipay.android.app.lib.AnFanSetAli):
// it keeps each resource id the pay screen gives it, under the setter's name.
package com.alipay.android.app.lib;

import java.util.HashMap;
import java.util.Map;

public class AnFanSetAli {
    private static AnFanSetAli instance;
    /** The ids given so far, e.g. "string_ensure" -> R.string.anfan_ensure. */
    final Map<String, Integer> values = new HashMap<String, Integer>();

    public static synchronized AnFanSetAli getInstance() {
        if (instance == null) {
            instance = new AnFanSetAli();
        }
        return instance;
    }

    public void setString_confirm_title(int id) { values.put("string_confirm_title", id); }
    public void setString_ensure(int id) { values.put("string_ensure", id); }
    public void setString_cancel(int id) { values.put("string_cancel", id); }
    public void setString_processing(int id) { values.put("string_processing", id); }
    public void setString_download(int id) { values.put("string_download", id); }
    public void setString_cancelInstallTips(int id) { values.put("string_cancelInstallTips", id); }
    public void setString_download_fail(int id) { values.put("string_download_fail", id); }
    public void setString_redo(int id) { values.put("string_redo", id); }
    public void setString_install_msp(int id) { values.put("string_install_msp", id); }
    public void setString_install_alipay(int id) { values.put("string_install_alipay", id); }
    public void setLayout_pay_main(int id) { values.put("layout_pay_main", id); }
    public void setLayout_alert_dialog(int id) { values.put("layout_alert_dialog", id); }
    public void setStyle_alert_dialog(int id) { values.put("style_alert_dialog", id); }
    public void setImage_title(int id) { values.put("image_title", id); }
    public void setImage_title_background(int id) { values.put("image_title_background", id); }
    public void setId_mainView(int id) { values.put("id_mainView", id); }
    public void setId_webView(int id) { values.put("id_webView", id); }
    public void setId_btn_refresh(int id) { values.put("id_btn_refresh", id); }
    public void setId_left_button(int id) { values.put("id_left_button", id); }
    public void setId_right_button(int id) { values.put("id_right_button", id); }
    public void setId_dialog_split_v(int id) { values.put("id_dialog_split_v", id); }
    public void setId_dialog_title(int id) { values.put("id_dialog_title", id); }
    public void setId_dialog_message(int id) { values.put("id_dialog_message", id); }
    public void setId_dialog_divider(int id) { values.put("id_dialog_divider", id); }
    public void setId_dialog_content_view(int id) { values.put("id_dialog_content_view", id); }
    public void setId_dialog_button_group(int id) { values.put("id_dialog_button_group", id); }
}
