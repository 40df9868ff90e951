/*
 * Reads province, city and county rows from a prebuilt SQLite file shipped in the app's assets. On
 * first use, initDBManager copies assets/db/region.db into the app's databases directory and opens
 * it. Every query method calls initDBManager for a fresh handle, queries xsq_region, and closes
 * the cursor and the handle before returning. Lists are built by regionType for provinces and by
 * parentId for children. queryName fills a text template with names looked up by id, and
 * quryParent chains two single-row lookups.
 */
package dalralor.sysazo.seller.database.region;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市区数据库操作类
 */
public class RegionDBManager {

    private RegionDBManager() {
    }

    private static class Holder {
        static final RegionDBManager INSTANCE = new RegionDBManager();
    }

    /**
     * Holder's field is initialized once, when getInstance first touches Holder.
     */
    public static RegionDBManager getInstance() {
        return Holder.INSTANCE;
    }

    // 数据库文件名
    private String DB_NAME = "region.db";
    private String TABLE_NAME = "xsq_region";
    // 查询结果的字段名
    private String[] columns = new String[]{"regionId", "parentId", "regionName", "regionType"};

    /**
     * 将数据库拷贝到手机的文件中
     */
    public SQLiteDatabase initDBManager(Context context) {
        SQLiteDatabase db = null;
        //获得files目录所在路径
        String path = context.getFilesDir().getAbsolutePath();
        // Swaps every "files" in the path for "databases"; for example "/data/user/0/app/files"
        // becomes "/data/user/0/app/databases".
        String new_path = path.replace("files", "databases");
        new_path = new_path + File.separator;
        File dir = new File(new_path);
        File file = new File(new_path + DB_NAME);
        if (!file.exists()) {
            //copy
            InputStream stream = null;
            FileOutputStream fos = null;
            try {
                //确保目录存在
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                file.createNewFile();
                fos = new FileOutputStream(new_path + DB_NAME);

                // 获得资源
                stream = context.getAssets().open("db/" + DB_NAME);

                // Streams the asset in 1 KB chunks; count is the number of bytes read, and -1
                // marks the end of the stream.
                byte[] buffer = new byte[1024];
                int count = 0;
                while ((count = stream.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                }

                // Both streams are closed before opening, so the copied bytes are written out
                // before SQLite reads the file.
                stream.close();
                fos.close();

                db = SQLiteDatabase.openOrCreateDatabase(file.getAbsolutePath(), null);
            } catch (IOException e) {
                e.printStackTrace();
                closeQuietly(stream);
                closeQuietly(fos);
                // 出异常删除文件
                if (file.exists())
                    file.delete();
            }
        } else {
            db = SQLiteDatabase.openOrCreateDatabase(file.getAbsolutePath(), null);
        }

        return db;
    }

    /**
     * 查询省List
     */
    public List<Region> queryProvinceList(Context context) {
        List<Region> regions = new ArrayList<>();

        //获取数据库，并使用它
        SQLiteDatabase sqliteDatabase = initDBManager(context);

        String selection = "regionType=?";
        // regionType 1 selects the province rows.
        String[] selectionArgs = new String[]{"1"};

        Cursor dbCursor = sqliteDatabase.query(TABLE_NAME, columns, selection, selectionArgs,
                null, null, null);


        while (dbCursor.moveToNext()) {
            regions.add(new Region(dbCursor));
        }
        dbCursor.close();
        sqliteDatabase.close();

        return regions;
    }

    /**
     * 查询市List
     */
    public List<Region> queryCityList(Context context, String provincId) {
        List<Region> regions = new ArrayList<>();

        //获取数据库，并使用它
        SQLiteDatabase sqliteDatabase = initDBManager(context);

        // Children of the given province are the rows whose parentId equals its id; an unknown id
        // yields an empty list.
        String selection = "parentId=?";
        String[] selectionArgs = new String[]{provincId};

        Cursor dbCursor = sqliteDatabase.query(TABLE_NAME, columns, selection, selectionArgs,
                null, null, null);


        while (dbCursor.moveToNext()) {
            regions.add(new Region(dbCursor));
        }
        dbCursor.close();
        sqliteDatabase.close();

        return regions;
    }

    /**
     * 查询区List
     */
    public List<Region> queryCountyList(Context context, String cityId) {
        List<Region> regions = new ArrayList<>();

        //获取数据库，并使用它
        SQLiteDatabase sqliteDatabase = initDBManager(context);

        // The same parentId lookup as queryCityList, one level down.
        String selection = "parentId=?";
        String[] selectionArgs = new String[]{cityId};

        Cursor dbCursor = sqliteDatabase.query(TABLE_NAME, columns, selection, selectionArgs,
                null, null, null);


        while (dbCursor.moveToNext()) {
            regions.add(new Region(dbCursor));
        }
        dbCursor.close();
        sqliteDatabase.close();

        return regions;
    }

    /**
     * 查询省市区地址(ps：p代表省，s代表市，S代表区)
     */
    public String queryName(Context context, String provinceId, String cityId, String countyId, String style) {
        // Template letters are case-sensitive: "p" takes the province name, "s" the city name and
        // "S" the county name, in that order, and each String.replace hits every occurrence.
        // Example: style "p-s-S" with only provinceId and cityId set becomes "ProvName-CityName-",
        // because the empty county id removes "S". An empty style is returned unchanged without
        // opening the database.
        if (!TextUtils.isEmpty(style)) {
            String selection = "regionId=?";
            String[] selectionArgs;

            SQLiteDatabase sqliteDatabase = initDBManager(context);
            Cursor dbCursor = null;
            Region region = null;
            if (!TextUtils.isEmpty(provinceId)) {
                selectionArgs = new String[]{provinceId};
                dbCursor = sqliteDatabase.query(TABLE_NAME, columns, selection, selectionArgs,
                        null, null, null);

                if (dbCursor.moveToFirst())
                    region = new Region(dbCursor);

                dbCursor.close();
                // An id that matches no row leaves its placeholder letter in the result, whereas
                // an empty id removes it.
                if (region != null)
                    style = style.replace("p", region.getRegionName());
            } else {
                style = style.replace("p", "");
            }

            // Reset so that a failed city lookup does not reuse the province row.
            region = null;
            if (!TextUtils.isEmpty(cityId)) {
                selectionArgs = new String[]{cityId};
                dbCursor = sqliteDatabase.query(TABLE_NAME, columns, selection, selectionArgs,
                        null, null, null);

                if (dbCursor.moveToFirst())
                    region = new Region(dbCursor);

                dbCursor.close();
                if (region != null)
                    style = style.replace("s", region.getRegionName());
            } else {
                style = style.replace("s", "");
            }

            region = null;
            if (!TextUtils.isEmpty(countyId)) {
                selectionArgs = new String[]{countyId};
                dbCursor = sqliteDatabase.query(TABLE_NAME, columns, selection, selectionArgs,
                        null, null, null);

                if (dbCursor.moveToFirst())
                    region = new Region(dbCursor);

                dbCursor.close();
                if (region != null)
                    style = style.replace("S", region.getRegionName());
            } else {
                style = style.replace("S", "");
            }
            // One handle serves all three lookups and is closed here.
            sqliteDatabase.close();
        }

        return style;
    }

    /**
     * Returns the first row whose regionId matches, or null if none does.
     */
    public Region query(Context context, String regionid) {
        SQLiteDatabase sqliteDatabase = initDBManager(context);

        String selection = "regionId=?";
        String[] selectionArgs = new String[]{regionid};

        Cursor dbCursor = sqliteDatabase.query(TABLE_NAME, columns, selection, selectionArgs,
                null, null, null);
        Region region = null;
        if (dbCursor.moveToFirst()) {
            region = new Region(dbCursor);
        }
        dbCursor.close();
        sqliteDatabase.close();
        return region;
    }


    /**
     * 查询父节点
     */
    public Region quryParent(Context context, String regionid) {
        Region r = query(context, regionid);
        // A region of type 0 gets no parent lookup, and null is also returned when regionid
        // matches nothing; the parent id is turned into a String by concatenating it with "".
        if (r != null && r.getRegionType() != 0) {
            return query(context, "" + r.getParentId());
        }
        return null;
    }

    public void close(Context context) {
        // Opens a new handle through initDBManager, which may copy the asset first, and closes
        // that same handle.
        initDBManager(context).close();
    }

    /**
     * Swallows close errors so that cleanup after a failed copy still reaches the file deletion.
     */
    private void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
