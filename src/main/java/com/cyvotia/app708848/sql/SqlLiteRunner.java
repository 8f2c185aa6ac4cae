/*
 * Reads an XML script from the app's assets and runs the trimmed text of each statement element on
 * the given SQLite database, in document order. The constructor only stores the database and the
 * asset name, and execute does all the reading and running. Any failure, from opening the asset
 * through parsing to a single statement, ends the run and comes out as a DBException that names
 * the script.
 */
package com.cyvotia.app708848.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app708848.error.DBException;
import com.cyvotia.app708848.systems.LogSystem;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/**
 * Runs the statements of an asset script, given as &lt;sql&gt;&lt;statement&gt;...&lt;/statement&gt;&lt;/sql&gt;,
 * in document order.
 */
public class SqlLiteRunner {

    private SQLiteDatabase db;
    private String scriptName;

    public SqlLiteRunner(SQLiteDatabase db, String scriptName) {
        this.db = db;
        this.scriptName = scriptName;
    }

    public void execute(Context context) throws DBException {
        try {
            InputStream in = context.getAssets().open(scriptName);
            NodeList statements;
            try {
                statements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                        .getElementsByTagName("statement");
            } finally {
                // Closed in finally so the asset stream is released even when parsing throws. The
                // node list belongs to the parsed document, so the loop below needs no open
                // stream.
                in.close();
            }
            for (int i = 0; i < statements.getLength(); i++) {
                // Trimmed so that the whitespace and line breaks around the statement text in the
                // XML don't reach execSQL.
                String sql = statements.item(i).getTextContent().trim();
                LogSystem.getLogger().info("SqlLiteRunner " + scriptName + ": " + sql);
                db.execSQL(sql);
            }
        } catch (Exception e) {
            throw new DBException("Script " + scriptName + " failed", e);
        }
    }
}
