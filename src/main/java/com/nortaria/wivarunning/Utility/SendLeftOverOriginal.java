/*
 * Re-sends raw-signal files whose upload failed earlier. Each RUNSPLITTER record holds five
 * PARAMSPLITTER fields. Its type picks the back, foot-right or foot-left data script, always under
 * center_running. doFileUpload posts the file as a multipart form in a first try block and reads
 * the reply in a second. An IOException in reading the reply appends the record to the
 * "failedOriginalSignal" preference and sets "leftoverOriginal", the string that a later run of
 * this task splits again.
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
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class SendLeftOverOriginal extends AsyncTask<URL, Integer, Long> {
    File file;
    String url = "http://www.data-host.example/apps/center_running/userfiles/";
    private String userId;
    private String fileType;
    private String fileDate;
    private String fileTime;
    private String uploadFile;

    private String fileName;
    private String globScore;
    int positionInt;
    private Context context;

    SharedPreferences sharedPreferences;
    String[] singleParams;

    private final String UploadURLUploadBack        = "http://www.data-host.example/apps/center_running/upload_back_data.php";
    private final String UploadURLUploadFootLeft    = "http://www.data-host.example/apps/center_running/upload_foot_left_data.php";
    private final String UploadURLUploadFootRight   = "http://www.data-host.example/apps/center_running/upload_foot_right_data.php";

    String[] filesList;

    public SendLeftOverOriginal(String allFiles, Context context){

        // Each record needs at least five PARAMSPLITTER fields. Any further fields are ignored.
        filesList = allFiles.split("RUNSPLITTER");
        this.context = context;

    }

    @Override
    protected Long doInBackground(URL... urls) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        for(int i =0; i < filesList.length; i++){
            singleParams = filesList[i].split("PARAMSPLITTER");
            userId              =  singleParams[0];
            fileType            =  singleParams[1];
            fileDate            =  singleParams[2];
            fileTime            =  singleParams[3];
            uploadFile           =  singleParams[4];
            // back maps to 0, right to 1 and left to 2. A different type keeps the previous
            // record's index.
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

            // Uploads are synchronous, one record after another.
            doFileUpload(uploadFile, positionInt);
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    private void doFileUpload(String filePath, int position){
        // Stays null unless openConnection succeeds. That includes an empty or malformed URL as
        // well as a missing file, and the second try block uses this to queue the record again.
        HttpURLConnection conn = null;
        DataOutputStream dos;
        DataInputStream inStream;
        String existingFileName = filePath;
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary =  "*****";
        int byteRead, bytesAvailable, bufferSize;
        byte[] buffer;
        int maxBufferSize = 1048576;

        // With a wrong position this stays empty. new URL("") then throws MalformedURLException,
        // which is only printed, and the null conn sends the record back to the queue.
        String sendURL = "";

        switch (position) {

            case 0:

                sendURL = UploadURLUploadBack;

                break;

            case 1:

                sendURL = UploadURLUploadFootRight;

                break;

            case 2:

                sendURL = UploadURLUploadFootLeft;

                break;

            default:

                Log.d("Send file", " wrong position input for sending destination");

                break;
        }
        // Failures in this block are only printed. Whether the record is queued again is decided
        // by the reply block below.
        try
        {

            FileInputStream fileInputStream = new FileInputStream(new File(existingFileName) );
            URL url = new URL(sendURL);
            conn        = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+ boundary);
            dos = new DataOutputStream( conn.getOutputStream() );
            dos.writeBytes(twoHyphens + boundary + lineEnd);
            dos.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";filename=\""
                    + existingFileName + "\"" + lineEnd);
            dos.writeBytes(lineEnd);
            // Copied in chunks of at most 1 MiB. For example, a 1.5 MiB file is sent as 1 MiB,
            // then 0.5 MiB, then a read of length 0 returns 0 and the loop stops.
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

            Log.e("Debug", "File is written");
            fileInputStream.close();
            dos.flush();
            // Closing the output finishes the request body before the reply is requested.
            dos.close();
        }
        catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (ProtocolException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        try
        {
            // A missing file leaves conn unset: it is a failed upload and goes back in the queue.
            if (conn == null) throw new FileNotFoundException(existingFileName);
            inStream = new DataInputStream ( conn.getInputStream() );
            String str;

            // Logs every line of the server's reply until the end of the stream.
            while (( str = inStream.readLine()) != null)
            {
                Log.e("Debug","Server Response "+str);
            }
            inStream.close();

        }
        catch (IOException ioex){

            Log.e("Debug", "error: " + ioex.getMessage(), ioex);

            // remember the failed upload so it can be retried later
            if(sharedPreferences.getBoolean("leftoverOriginal",false)){
                StringBuilder sb = new StringBuilder();
                sb.append(sharedPreferences.getString("failedOriginalSignal","")+
                        "RUNSPLITTER" + userId +"PARAMSPLITTER"+ fileType +"PARAMSPLITTER"+ fileDate+
                        "PARAMSPLITTER"+ fileTime + "PARAMSPLITTER"+ uploadFile);

                sharedPreferences.edit().putString("failedOriginalSignal",sb.toString()).apply();

                Log.d("LEFTOVER FILES: ", sb.toString());
            }
            else {
                // Without the flag, the string is replaced by this single record with no leading
                // separator, so the constructor's split never sees an empty first record.
                sharedPreferences.edit().putString("failedOriginalSignal","" + userId +"PARAMSPLITTER"+ fileType +"PARAMSPLITTER"+ fileDate+
                        "PARAMSPLITTER"+ fileTime + "PARAMSPLITTER"+ uploadFile).apply();
                // Set after the string so later failures append rather than overwrite.
                sharedPreferences.edit().putBoolean("leftoverOriginal", true).apply();
            }

        }
    }
}
