/*
 * Holds only the version text of one file, exposed by a getter with no setter, so callers cannot
 * change it.
 */
package com.skt.tmap.standard.network.response;

import com.skt.tmap.standard.network.BaseResponse;

/**
 * Answer to FileVersionRequest: the server's version of the file, which a download
 * (FileDownloadData.fileVersion) must name.
 */
public final class FileVersionResponse extends BaseResponse.ResponseResult {
    private String fileVersion;

    public String getFileVersion() {
        return fileVersion;
    }
}
