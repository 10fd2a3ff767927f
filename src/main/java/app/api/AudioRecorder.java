package app.api;

import app.config.AppState;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Records into filesDir/audio, one file per segment named prefix_yyyyMMddHHmmss.amr.
 */
public class AudioRecorder {
    private static final String TAG = "d";
    private String outputDir;
    private SimpleDateFormat dateFormat;
    private MediaRecorder recorder;
    private boolean restartOnLimit = false;

    public AudioRecorder(Context context) {
        this.outputDir = context.getFilesDir().toString() + "/" +"audio";
        ensureOutputDir();
        dateFormat = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
        recorder = new MediaRecorder();
    }

    /**
     * A plain file at the path is deleted and replaced by the directory. mkdir is enough because
     * filesDir already exists.
     */
    private void ensureOutputDir()  {
        File directory = new File(this.outputDir);
        if (!directory.exists()) {
            directory.mkdir();
        } else if (!directory.isDirectory()) {
            directory.delete();
            directory.mkdir();
        }
    }

    /**
     * Deletes recordings whose name timestamp is more than 30 days before now. The time is read
     * between the first "_" and the first "."; names that do not parse are kept.
     */
    public static void deleteOldRecordings(Context context) {
        String recorderOutputDir = context.getFilesDir().toString() + "/" +"audio";
        File directory = new File(recorderOutputDir);
        if (!directory.exists()) {
            directory.mkdir();
        } else if (!directory.isDirectory()) {
            directory.delete();
            directory.mkdir();
        }

        // Uses the same pattern as buildFileName so that the parse matches the file names.
        SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
        long timeMillis = System.currentTimeMillis();
        Date date = new Date(timeMillis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_YEAR, -30);
        Date recordingsTimeLimit = calendar.getTime();

        ArrayList<File> oldRecordings = new ArrayList();
        File[] files = directory.listFiles();
        int i = 0;

        for(int j = 0; j < files.length; ++j) {
            try {
                int start = files[j].getName().indexOf("_");
                int end = files[j].getName().indexOf(".");
                String timeString = files[j].getName().substring(start + 1, end);
                Date fileTime = dateFormat.parse(timeString);
                if (fileTime.before(recordingsTimeLimit)) {
                    oldRecordings.add(files[j]);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Files are collected first and deleted after the scan.
        while(i < oldRecordings.size()) {
            ((File)oldRecordings.get(i)).delete();
            ++i;
        }
    }

    private String buildFileName(String prefix, long timeMillis) {
        // format is given a long, which DateFormat accepts as epoch milliseconds.
        return prefix + "_" + this.dateFormat.format(timeMillis) + ".amr";
    }

    /**
     * MediaRecorder needs the source before the output format, and the format before the encoder
     * and output file, so this order must hold before prepare().
     */
    private synchronized void prepareRecorder() {
        if (this.recorder == null) {
            this.recorder = new MediaRecorder();
        }
        this.recorder.setAudioSource(1);
        this.recorder.setOutputFormat(3);
        this.recorder.setAudioEncoder(1);
        this.recorder.setAudioChannels(1);
        this.recorder.setAudioSamplingRate(8000);
        // 300000 ms is five minutes; hitting it fires infoListener with MAX_DURATION_REACHED.
        this.recorder.setMaxDuration(300000);
        this.recorder.setOnInfoListener(this.infoListener);
        // A fresh timestamp on every preparation gives each segment its own file.
        String recordFileName = this.outputDir + File.separator + buildFileName(AppState.pageSix, System.currentTimeMillis());
        this.recorder.setOutputFile(recordFileName);
        Log.d(TAG, "Set Record file name:" + recordFileName);
    }


    //Listener that is invoked by the Android OS when the audio exceeds the maximum length goal.
    private MediaRecorder.OnInfoListener infoListener = new MediaRecorder.OnInfoListener() {
        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                Log.d(TAG, "Stop record");
                // stop then reset returns the recorder to its initial state, so prepareRecorder
                // can configure it again for the next segment.
                recorder.stop();
                recorder.reset();
                if (restartOnLimit) {
                    prepareRecorder();
                    try {
                        recorder.prepare();
                        recorder.start();
                        Log.d(TAG, "Start record");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Starts a segment unless one is running; restartOnLimit marks the running recording, so each
     * 5-minute limit starts the next segment until stopRecording.
     */
    public synchronized void startRecording() {
        if (restartOnLimit) {
            return;
        }
        prepareRecorder();
        try {
            recorder.prepare();
            recorder.start();
            restartOnLimit = true;
            Log.d(TAG, "Start record");
        } catch (IOException | RuntimeException e) {
            recorder.reset();
            e.printStackTrace();
        }
    }

    public synchronized void stopRecording() {
        if (!restartOnLimit) {
            return;
        }
        restartOnLimit = false;
        try {
            recorder.stop();
            Log.d(TAG, "Stop record");
        } catch (RuntimeException e) {
            // stop() throws when nothing was captured yet; the empty segment is left as it is.
            e.printStackTrace();
        }
        recorder.reset();
    }
}
