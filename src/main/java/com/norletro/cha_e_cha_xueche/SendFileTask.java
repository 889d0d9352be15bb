/*
 * Uploads one photo file off the UI thread and reports progress and the outcome back to
 * MainActivity. doInBackground wraps the file in a CountingTypedFile whose listener publishes each
 * transfer count. onProgressUpdate then passes it on to uploadImgTransferredCallback on the UI
 * thread. The blocking Retrofit call's outcome is folded into the response's error field: 0 when
 * the server code is 0, 2 for any other code, and 1 when the call throws. onPostExecute turns the
 * response into a JavaScript object literal with unquoted keys, so it is not strict JSON. It hands
 * that text, the error, and the original file id and type to uploadCompleteCallback. String fields
 * go through escapeJsString so they are safe inside double-quoted JavaScript literals. The vararg
 * params are ignored, and all inputs come from the constructor.
 */
package com.norletro.cha_e_cha_xueche;

import android.os.AsyncTask;

import java.io.File;

public class SendFileTask extends AsyncTask<String, Long, MyApiService.UploadResponse> {
    private String fileId;
    private String token;
    private int photoType;
    private String filePath;
    private MainActivity mActivity;
    private ProgressListener listener;

    public SendFileTask(MainActivity activity,
                        String fileId,
                        String token,
                        int photoType,
                        String filePath) {
        this.fileId = fileId;
        this.token = token;
        this.photoType = photoType;
        this.filePath = filePath;
        this.mActivity = activity;
    }

    @Override
    protected MyApiService.UploadResponse doInBackground(String... params) {

        File file = new File(this.filePath);

        // Set inside doInBackground, so publishProgress runs on the worker thread, and each count
        // reaches the UI thread through onProgressUpdate.
        this.listener = new ProgressListener() {
            @Override
            public void transferred(long num) {
                publishProgress(num);
            }
        };

        MyApiService.UploadResponse result;
        try {
            result = MyRestAdapter.getService().uploadPhoto(
                    token, this.photoType, new CountingTypedFile("multipart/form-data", file, listener)
            );
            if (result.code == 0) {
                result.error = 0;
            }
            else {
                result.error = 2;
            }
        }
        catch (Exception e) {
            // On a thrown error the fresh response keeps code 0 and null errmsg and data, so
            // callers must check error and not code.
            result = new MyApiService.UploadResponse();
            result.error = 1;
        }

        return result;
    }

    @Override
    protected void onProgressUpdate(Long... progress) {
        // Each publishProgress call passes a single value, so only the first element is used.
        this.mActivity.uploadImgTransferredCallback(progress[0]);
    }

    @Override
    protected void onPostExecute(MyApiService.UploadResponse resp) {

        StringBuilder returnStr = new StringBuilder();
        returnStr.append("{");

        returnStr.append("code:");
        returnStr.append(resp.code);
        returnStr.append(",");

        returnStr.append("errmsg:");
        returnStr.append("\"");
        // A null errmsg becomes the text "null", because of String.valueOf; the failure case
        // therefore yields {code:0,errmsg:"null"}.
        returnStr.append(escapeJsString(resp.errmsg));
        returnStr.append("\"");

        // The data object is omitted entirely when absent, so the page must check for it before
        // reading fields.
        if (resp.data != null) {
            returnStr.append(",");

            returnStr.append("data:");
            returnStr.append("{");

            returnStr.append("fileName:");
            returnStr.append("\"");
            returnStr.append(escapeJsString(resp.data.fileName));
            returnStr.append("\"");
            returnStr.append(",");

            returnStr.append("url:");
            returnStr.append("\"");
            returnStr.append(escapeJsString(resp.data.url));
            returnStr.append("\"");
            returnStr.append(",");

            returnStr.append("width:");
            returnStr.append(resp.data.width);
            returnStr.append(",");

            returnStr.append("height:");
            returnStr.append(resp.data.height);
            returnStr.append(",");

            returnStr.append("thumbnailUrl:");
            returnStr.append("\"");
            returnStr.append(escapeJsString(resp.data.thumbnailUrl));
            returnStr.append("\"");
            returnStr.append(",");

            returnStr.append("thumbnailWidth:");
            returnStr.append(resp.data.thumbnailWidth);
            returnStr.append(",");

            returnStr.append("thumbnailHeight:");
            returnStr.append(resp.data.thumbnailHeight);

            returnStr.append("}");
        }

        returnStr.append("}");

        this.mActivity.uploadCompleteCallback(resp.error, this.fileId, this.photoType, returnStr.toString());
    }

    static String escapeJsString(String value) {
        // The extra 16 characters of capacity leave room for a few escapes without regrowing the
        // buffer.
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

}
