/*
 * Every request describes the same device: HUD service, manufacturer 1 and model EXAMPLE-HUD. A
 * request starts only from the onComplete of the one before it, so the three run strictly in
 * sequence. A failure in the version or download step goes to Steps.onFail, which writes the error
 * and "done" and starts nothing further. Every ending path writes "done" last, the line a caller
 * waits for.
 */
package example;

import android.content.Context;

import com.skt.tmap.standard.interlock.TmapAuthorization;
import com.skt.tmap.standard.interlock.TmapEDCApi;
import com.skt.tmap.standard.interlock.TmapEDCConst;
import com.skt.tmap.standard.network.BaseResponse;
import com.skt.tmap.standard.network.RequestCallback;
import com.skt.tmap.standard.network.Requester;
import com.skt.tmap.standard.network.response.FileVersionResponse;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Consumer;

/**
 * Example app code for 001_com: asks the EDC server for a file's version, downloads that version of the
 * file, then asks for certification, which the server refuses. Each step starts in the callback of the one
 * before; every line goes to {@code out}, and "done" ends the run.
 */
public final class InterlockExample {
    /**
     * Only the certification request uses the context.
     */
    private final Context context;
    /**
     * Receives every line; the caller decides where the lines go.
     */
    private final Consumer<String> out;

    public InterlockExample(Context context, Consumer<String> out) {
        this.context = context;
        this.out = out;
    }

    public void run(String fileName, File saveTo) {
        TmapEDCApi.FileVersionData version = new TmapEDCApi.FileVersionData();
        version.serviceType = TmapEDCConst.SERVICE.HUD;
        version.manufacturerType = 1;
        version.modelName = "EXAMPLE-HUD";
        version.fileName = fileName;
        TmapEDCApi.RequestFileVersion(version, new Steps() {
            @Override
            public void onComplete(BaseResponse.ResponseResult result) {
                // The result is read as FileVersionResponse, and its version string is passed on
                // unchanged as the download's fileVersion.
                String fileVersion = ((FileVersionResponse) result).getFileVersion();
                out.accept("version of " + fileName + ": " + fileVersion);
                download(fileName, fileVersion, saveTo);
            }
        });
    }

    private void download(String fileName, String fileVersion, File saveTo) {
        TmapEDCApi.FileDownloadData file = new TmapEDCApi.FileDownloadData();
        file.serviceType = TmapEDCConst.SERVICE.HUD;
        file.manufacturerType = 1;
        file.modelName = "EXAMPLE-HUD";
        file.fileName = fileName;
        file.fileVersion = fileVersion;
        // The destination path is handed over as a string; the onComplete below reads the same
        // file back to report it.
        TmapEDCApi.RequestFileDownload(saveTo.getPath(), file, new Steps() {
            @Override
            public void onComplete(BaseResponse.ResponseResult result) {
                try {
                    // Reports the saved file's length and its UTF-8 text, trimmed.
                    out.accept("downloaded " + saveTo.length() + " bytes: "
                            + new String(Files.readAllBytes(saveTo.toPath()), StandardCharsets.UTF_8).trim());
                } catch (IOException e) {
                    // A read failure is reported, but certification still runs.
                    out.accept("cannot read " + saveTo + ": " + e);
                }
                certify();
            }
        });
    }

    private void certify() {
        TmapEDCApi.AuthorizationData auth = new TmapEDCApi.AuthorizationData();
        auth.serviceType = TmapEDCConst.SERVICE.HUD;
        auth.manufacturerType = 1;
        auth.modelName = "EXAMPLE-HUD";
        auth.serialNo = "SN-0001";
        // AuthorizationCallback is a separate interface from RequestCallback, so it cannot use
        // Steps and writes "done" itself on both outcomes.
        TmapEDCApi.RequestAuthorization(context, auth, new TmapEDCApi.AuthorizationCallback() {
            public void onStart(Requester requester) {
            }

            public void onComplete(TmapAuthorization authorization) {
                out.accept("certified");
                out.accept("done");
            }

            public void onFail(int errorCode, String errorMsg) {
                out.accept("certification refused: " + errorCode + " " + errorMsg);
                out.accept("done");
            }

            public void onCancel() {
            }

            public void onProgress(float progress) {
            }
        });
    }

    /** A step's callbacks: a failure ends the run. */
    private abstract class Steps implements RequestCallback {
        public void onStart(Requester requester) {
        }

        /**
         * Writes "done" after the error so a waiting caller stops; no next step is started.
         * Because Steps is a non-static inner class, it can reach out.
         */
        public void onFail(int errorCode, String errorMessage) {
            out.accept("failed: " + errorCode + " " + errorMessage);
            out.accept("done");
        }

        public void onCancel() {
        }

        public void onProgress(float progress) {
        }
    }
}
