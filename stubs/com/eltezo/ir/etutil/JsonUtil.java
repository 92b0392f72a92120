// Stand-in for the IR code library's loader (com.eltezo.ir.etutil.JsonUtil). The library ships its
// TV table as JSON: code groups ("cmd", each "protocol:address:first command", all hex) and brands
// ("brand", each with the indexes of the code groups that fit it). This stand-in carries a small
// table of that form and hands it to the callbacks.
package com.eltezo.ir.etutil;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JsonUtil {

    private static final String TV_TABLE = "{"
            + "\"cmd\":["
            + "\"NEC:0E0E:00\",\"NEC:0E0E:40\",\"NEC:01FE:00\",\"NEC:807F:10\","
            + "\"NEC:40BF:00\",\"NEC:40BF:40\",\"NEC:00BF:00\",\"NEC:02FD:20\","
            + "\"NEC:7F80:00\",\"NEC:BF40:00\",\"NEC:38C7:00\",\"NEC:4040:00\","
            + "\"NEC:0707:00\",\"NEC:0707:40\",\"NEC:0404:00\",\"NEC:20DF:00\","
            + "\"NEC:01FB:00\",\"NEC:00FF:00\",\"NEC:10EF:00\",\"NEC:08F7:00\""
            + "],"
            + "\"brand\":["
            + "{\"name\":\"创维\",\"group\":[0,1,2,3]},"
            + "{\"name\":\"长虹\",\"group\":[4,5,6]},"
            + "{\"name\":\"康佳\",\"group\":[7,8]},"
            + "{\"name\":\"海信\",\"group\":[9,10]},"
            + "{\"name\":\"TCL\",\"group\":[11,17]},"
            + "{\"name\":\"三星\",\"group\":[12,13]},"
            + "{\"name\":\"LG\",\"group\":[14,15]},"
            + "{\"name\":\"夏普\",\"group\":[16,18,19]}"
            + "]}";

    /** Hands the TV brands and their code groups to the callback. */
    public static void getBrandListTV(Context context, IBrand brand) {
        List<String> names = new ArrayList<String>();
        List<List<String>> groups = new ArrayList<List<String>>();
        try {
            JSONArray brands = new JSONObject(TV_TABLE).getJSONArray("brand");
            for (int i = 0; i < brands.length(); i++) {
                JSONObject b = brands.getJSONObject(i);
                names.add(b.getString("name"));
                JSONArray g = b.getJSONArray("group");
                List<String> group = new ArrayList<String>();
                for (int j = 0; j < g.length(); j++) {
                    group.add(String.valueOf(g.getInt(j)));
                }
                groups.add(group);
            }
        } catch (Exception e) {
            throw new IllegalStateException("IR table unreadable", e);
        }
        brand.loadBrand(names, groups);
    }

    /** Hands the TV code groups, in code-index order, to the callback. */
    public static void getCmdListTV(Context context, ICmdData cmdData) {
        List<String> cmds = new ArrayList<String>();
        try {
            JSONArray arr = new JSONObject(TV_TABLE).getJSONArray("cmd");
            for (int i = 0; i < arr.length(); i++) {
                cmds.add(arr.getString(i));
            }
        } catch (Exception e) {
            throw new IllegalStateException("IR table unreadable", e);
        }
        cmdData.loadCmdData(cmds);
    }
}
