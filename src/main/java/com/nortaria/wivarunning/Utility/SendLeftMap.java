/*
 * Re-sends map files whose upload failed earlier. The constructor splits the stored queue string
 * into records on "RUNSPLITTER". doInBackground splits each record on "PARAMSPLITTER" into six
 * fields, keeps them in the instance fields and turns the type into an endpoint index.
 * doFileUpload then posts the file as a multipart form. Because the current record sits in those
 * fields, the failure path in doFileUpload can put exactly that record back under "failedMap"
 * through SendFile.queue.
 */
package com.nortaria.wivarunning.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class SendLeftMap extends AsyncTask<URL, Integer, Long> {
    File file;
    String url = "http://www.data-host.example/apps/center_running/userfiles/";
    private String userId;
    private String fileType;
    private String fileDate;
    private String fileTime;
    private String uploadFile;
    private String checkCustomerType;
    /**
     * Keeps its value from one record to the next, so a type other than back, right or left reuses
     * the previous record's index, or 0 for the first record.
     */
    int positionInt;
    private Context context;
    SharedPreferences sharedPreferences;
    String[] singleParams;

    private final String UploadURLMapBack = "http://www.data-host.example/apps/center_running/upload_back_map.php";
    private final String UploadURLMapLeft = "http://www.data-host.example/apps/center_running/upload_left_map.php";
    private final String UploadURLMapRight = "http://www.data-host.example/apps/center_running/upload_right_map.php";

    String[] filesList;

    public SendLeftMap(String allFiles, Context context){

        // Each record must carry at least six PARAMSPLITTER-separated fields, or reading
        // singleParams[5] in doInBackground throws.
        filesList = allFiles.split("RUNSPLITTER");
        this.context = context;
    }

    @Override
    protected Long doInBackground(URL... urls) {
        // Loaded before the loop because doFileUpload reads sharedPreferences while it handles
        // each record.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        for(int i =0; i < filesList.length; i++){
            singleParams = filesList[i].split("PARAMSPLITTER");
            userId              =  singleParams[0];
            fileType            =  singleParams[1];
            fileDate            =  singleParams[2];
            fileTime            =  singleParams[3];
            uploadFile           =  singleParams[4];
            // Kept as the stored text "true" or "false" and parsed only when the destination
            // folder is chosen.
            checkCustomerType    =  singleParams[5];
            // back maps to 0, right to 1 and left to 2, the indexes that doFileUpload's switch
            // turns into a script URL.
            switch (fileType){
                case "back":
                    positionInt = 0;
                    break;

                case "right":
                    positionInt = 1;
                    break;

                case "left":
                    positionInt = 2;
                    break;
            }

            // The upload runs synchronously, so records are sent strictly one after another on
            // this background thread.
            doFileUpload(uploadFile, positionInt);
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    private void doFileUpload(String filePath, int position){
        HttpURLConnection conn;
        DataOutputStream dos;
        DataInputStream inStream;
        String existingFileName = filePath;
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary =  "*****";
        int byteRead, bytesAvailable, bufferSize;
        byte[] buffer;
        // Caps each chunk copied into the request at 1 MiB.
        int maxBufferSize = 1048576;

        String sendURL = "";
        // The default case leaves sendURL empty, so new URL("") throws MalformedURLException, an
        // IOException, and the record is queued again.
        switch (position) {

            case 0:

                sendURL = UploadURLMapBack;

                break;

            case 1:

                sendURL = UploadURLMapRight;

                break;

            case 2:

                sendURL = UploadURLMapLeft;

                break;

            default:

                Log.d("Send Map file", " wrong position input for sending destination");

                break;
        }
        // Users who are not center users send to the same scripts in running/.
        if (!Boolean.parseBoolean(checkCustomerType)) sendURL = sendURL.replace("/center_running/", "/running/");
        try
        {
            // A missing file throws FileNotFoundException here, before any connection is opened,
            // and the record goes back in the queue.
            FileInputStream fileInputStream = new FileInputStream(new File(existingFileName) );
            URL url = new URL(sendURL);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+ boundary);
            dos = new DataOutputStream( conn.getOutputStream() );
            // Body layout: "--*****", a Content-Disposition naming the form field uploadedfile
            // with the full path as file name, a blank line, the file bytes, then
            // "\r\n--*****--\r\n".
            dos.writeBytes(twoHyphens + boundary + lineEnd);
            dos.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";filename=\""
                    + existingFileName + "\"" + lineEnd);
            dos.writeBytes(lineEnd);
            // Chunking example: a 2.5 MiB file is written as 1 MiB, 1 MiB and 0.5 MiB. Then
            // available() is 0, a read of length 0 returns 0, and the loop ends.
            bytesAvailable = fileInputStream.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            buffer = new byte[bufferSize];
            byteRead = fileInputStream.read(buffer, 0,bufferSize);

            //read file and write it into form...
            while (byteRead > 0)
            {
                dos.write(buffer, 0, bufferSize);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                byteRead = fileInputStream.read(buffer, 0,bufferSize);
            }

            dos.writeBytes(lineEnd);
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            Log.e("DebugMap", "File Map is written");
            fileInputStream.close();
            dos.flush();
            // Closing the output completes the request body before the reply is read.
            dos.close();

            try {

                inStream = new DataInputStream ( conn.getInputStream() );

                // Only the first line of the server's reply is logged.
                Log.d("DTSMap: ", inStream.readLine());

                if(position == -1){
                    sharedPreferences.edit().putBoolean("ImageUploaded", true).apply();
                }

            }
            catch (Exception ioex)
            {
                Log.d("DTSEMap: ", ioex.toString());
                // An error status or a failed read is a failed upload: it goes back in the queue.
                if (ioex instanceof IOException) throw (IOException) ioex;
            }
        }catch (IOException ioe) {
            Log.d("Send e:", ioe.toString());

            // remember the failed upload so it can be retried later
            SendFile.queue(context, "failedMap", "leftoverMap", userId, fileType, fileDate, fileTime, uploadFile, checkCustomerType);
        }
    }
}
