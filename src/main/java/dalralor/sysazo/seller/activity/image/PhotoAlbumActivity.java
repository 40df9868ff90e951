/*
 * onCreate opens the system content chooser for images, and onActivityResult collects the picked
 * URIs, copies at most maxNum of them into files under the cache directory and finishes with their
 * paths. A cancel, a reply without data or any failed copy finishes with RESULT_CANCELED and no
 * paths.
 */
package dalralor.sysazo.seller.activity.image;

import dalralor.sysazo.seller.activity.BaseActivity;
import dalralor.sysazo.seller.utils.FileUtils;
import dalralor.sysazo.seller.utils.ToastUtils;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 相册选图：从系统图库选出至多 max_num 张图片，拷贝为本地文件后以 "paths" 返回给调用者。
 */
public class PhotoAlbumActivity extends BaseActivity {

    private static final int REQUEST_PICK = 1;

    private int maxNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 1 when the caller gives no max_num, and with 1 the chooser is asked for a
        // single pick.
        maxNum = getIntent().getIntExtra("max_num", 1);
        // After a restore the chooser is already open, so it is not started again.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxNum > 1);
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        // A back press in the chooser arrives here as a non-OK result and ends this screen as a
        // cancel.
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        // A multi-pick reply carries its items in ClipData, while a single pick may set only
        // getData, so ClipData is read first and getData is the fallback.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // Extra picks are trimmed, not refused: with maxNum 3 and 5 picks the user is warned and
        // items 0 to 2 are copied.
        if (uris.size() > maxNum) {
            ToastUtils.toast("最多只能选择" + maxNum + "张图片");
        }
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < uris.size() && i < maxNum; i++) {
            // Time plus index keeps the names apart within one result even when every copy in the
            // loop gets the same millisecond, e.g. album_<millis>_0.jpg and album_<millis>_1.jpg.
            File file = new File(getCacheDir(), "album_" + System.currentTimeMillis() + "_" + i + ".jpg");
            try {
                FileUtils.getInstance().copy(this, uris.get(i), file);
                paths.add(file.getPath());
            } catch (IOException e) {
                e.printStackTrace();
                // One failed copy cancels the whole result; the partly written file of that copy
                // is removed.
                file.delete();
                ToastUtils.toast("图片读取失败");
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        finish();
    }
}
