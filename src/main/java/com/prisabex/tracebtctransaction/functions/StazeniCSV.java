/*
 * Queues a download, through Android's DownloadManager, of a report at
 * TraceFunctions.WALLETEXPLORER_URL with urlContent appended, and saves it as ReportBtcTracer.csv
 * in a "BTC tracer" subfolder of the public Downloads folder. The subfolder is created first if
 * needed. The request is then enqueued and a toast reports the outcome. Failures are caught and
 * shown as a toast instead of propagating to the caller.
 */
package com.prisabex.tracebtctransaction.functions;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.prisabex.tracebtctransaction.TraceFunctions;

import java.io.File;

public class StazeniCSV {








    /**
     * urlContent is concatenated to the base URL exactly as given, with no separator or encoding
     * added here.
     */
    public static void UlozToCSV(String urlContent, Context context){
        //downloading function
        try {

            String directory_path;

            String name = "ReportBtcTracer.csv";
            String description = "Report of BtcTracer";

            // The "BTC tracer" subfolder of the public Downloads folder.
            directory_path = "BTC tracer";


            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), directory_path);
            // Creating the subfolder ahead of time lets the destination path set on the request
            // below point into an existing folder.
            if (!file.exists()) {
                file.mkdirs();
            }

            DownloadManager mDownloader =  (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            //url parse
            Uri uri = Uri.parse(TraceFunctions.WALLETEXPLORER_URL+urlContent);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // Both Wi-Fi and mobile data are allowed. The destination repeats directory_path so
            // the file lands in the folder prepared above. The notification stays visible after
            // completion.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, directory_path + File.separator + name)
                    .setTitle("ReportBtcTracer")
                    .setDescription(description)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // enqueue returns at once while the system service runs the download, so the "saving"
            // toast means queued, not finished.
            mDownloader.enqueue(request);


            Toast.makeText(context, "saving", Toast.LENGTH_LONG).show();
        } catch (IllegalStateException e) {
            Toast.makeText(context, "Storage Error", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (Exception e) {
            Toast.makeText(context, "Unable to save", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }





}
