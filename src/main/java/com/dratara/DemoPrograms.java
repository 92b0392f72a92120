package com.dratara;

import android.content.Context;
import android.content.res.AssetManager;

import com.daltelin.bean.Template;
import com.daltelin.bean.Templates;
import com.daltelin.utils.DBServices;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * The demo programs shipped in assets/demo: programs.json holds them as Templates, each picture
 * (icon, page background, image element) named by its file in assets/demo.
 */
public class DemoPrograms {
    private static final String DIR = "demo/";

    /**
     * Copies the pictures beside the editor's (Constants.rootPath + "demo/"), where the FTP server
     * that a send starts serves them to terminals, and saves each program to "Template_Demo" with
     * their paths. Returns false when the assets could not be read or copied.
     */
    public static boolean copyToDb(Context context) {
        AssetManager assets = context.getAssets();
        File dir = new File(Constants.rootPath + "demo/");
        dir.mkdirs();
        try {
            Templates[] demos = new Gson().fromJson(new InputStreamReader(assets.open(DIR + "programs.json"), "UTF-8"), Templates[].class);
            DBServices<Templates> dbServices = new DBServices<>(context, "Template_Demo");
            for (Templates templates : demos) {
                templates.setIcon(copy(assets, templates.getIcon(), dir));
                for (Template template : templates.getTemplateList()) {
                    template.setBackground(copy(assets, template.getBackground(), dir));
                    for (Template.ImageViewEntity imgBean : template.getImageList()) {
                        imgBean.setSrcPath(copy(assets, imgBean.getSrcPath(), dir));
                    }
                }
                dbServices.saveObj(templates);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String copy(AssetManager assets, String name, File dir) throws IOException {
        if (name == null) {
            return null;
        }
        File file = new File(dir, name);
        InputStream in = assets.open(DIR + name);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getAbsolutePath();
    }
}
