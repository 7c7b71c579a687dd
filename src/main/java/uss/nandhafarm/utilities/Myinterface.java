/*
 * The two parser methods match the two kinds of body ApiWrapper delivers, a JSON object and a JSON
 * array, and Alert_Dialog takes the same title, message and flag as Support's version.
 */
package uss.nandhafarm.utilities;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The steps each screen goes through: create its objects, find its views, bind its lists and
 * talk to the server.
 */
public interface Myinterface {

    void ObjectCreations();

    void layoutProperty();

    void SetAdapter();

    void Alert_Dialog(String title, String message, String flag);

    void parser(JSONObject jsonObject);

    void parserjSonArray(JSONArray jsonArray);

    void RequestServer();
}
