/*
 * Declares the upload endpoint that Retrofit turns into a blocking multipart POST, and the
 * response shape that Gson-style field mapping fills from the server's reply.
 */
package com.norletro.cha_e_cha_xueche;

import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

public interface MyApiService {
    //上传照片
    @Multipart
    @POST("/Image/UploadImage")
    UploadResponse uploadPhoto(
            @Part("token") String token,
            @Part("type") int fileType,
            @Part("file") TypedFile file);

    /**
     * After each call, SendFileTask sets error from code, and leaves data null when the request
     * throws.
     */
    class UploadResponse {
        static class UploadResponseData {
            String fileName;
            String url;
            int width;
            int height;
            String thumbnailUrl;
            int thumbnailWidth;
            int thumbnailHeight;
        }

        int error = 0; //0没有错误，1无法上传，2上传失败
        int code;
        String errmsg;
        UploadResponseData data;
    }
}
