/*
 * Turns decoded init file text into a FileData that holds the app settings and the authorised
 * models, or null when the text is empty, is not JSON, or lacks a required key. Each entry in
 * models becomes a ModelsBean, with its features gathered into a set. A JSONException anywhere
 * ends the whole parse, so a single bad model rejects the file. Failures are logged through
 * QNLogUtils rather than thrown.
 */
package qnsdk.device.internal.util;

import android.text.TextUtils;

import com.qingniu.qnble.utils.QNLogUtils;
import com.qn.device.bean.FileData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 解析解包后的初始化文件。它是一个JSON对象：
 * <pre>
 * {"app_id": "...", "package_name_array": "a.b,c.d", "server_type": 1, "update_time_stamp": 1700000000,
 *  "fmf": 0, "physique_calculation": true, "resistance_encrypt": false,
 *  "models": [{"internal_model": "0001", "model": "...", "type": 100, "category": 100,
 *              "algorithm": 4, "features": ["wifi"]}]}
 * </pre>
 */
public class FileDataParser {
    /**
     * @return 不是初始化文件时返回null
     */
    public static FileData parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            List<FileData.ModelsBean> models = new ArrayList<>();
            // getJSONArray throws when models is absent, so an object that holds only app_id is
            // refused.
            JSONArray array = json.getJSONArray("models");
            for (int i = 0; i < array.length(); i++) {
                JSONObject model = array.getJSONObject(i);
                Set<String> features = new HashSet<>();
                JSONArray featureArray = model.optJSONArray("features");
                // features is optional: the null test in the loop condition skips a missing array,
                // and the set drops repeated names.
                for (int j = 0; featureArray != null && j < featureArray.length(); j++) {
                    features.add(featureArray.getString(j));
                }
                // internal_model, type and category are required; model and algorithm fall back to
                // empty text and zero.
                models.add(new FileData.ModelsBean(model.getString("internal_model"), model.optString("model"),
                        model.getInt("type"), model.getInt("category"), model.optInt("algorithm"), features));
            }
            return new FileData(json.getString("app_id"), json.optString("package_name_array"),
                    json.optInt("server_type"), json.optLong("update_time_stamp"), json.optInt("fmf"),
                    json.optBoolean("physique_calculation"), json.optBoolean("resistance_encrypt"), models);
        } catch (JSONException e) {
            QNLogUtils.logAndWrite("FileDataParser", "初始化文件格式错误：" + e.getMessage());
            return null;
        }
    }
}
