/*
 * Reads and writes one Play Games snapshot, named by saveName, for the activity from GameConfig.
 * loadSnapshots opens it (creating it if absent), stores the opened Snapshot in a shared field and
 * reads its bytes. The public loadSnapshot then discards and closes that snapshot, while
 * writeSnapshot reopens it and commits new bytes, a cover image and a description through the same
 * field. Results reach caller callbacks asynchronously. A separate path shows the saved-games
 * picker and records a chosen or new snapshot name, and a conflict resolver keeps the
 * later-modified copy with bounded retries.
 */
package com.galtetec.loginsdk.googlegameplay.savedgamessdk.saved;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.utils.Utils;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Random;

/**
 * Singleton wrapper around Play Games snapshots. It keeps the snapshot opened by a write's reload
 * so that the write can commit it.
 */
public class SavedGames {


    /**
     * Created on the first getInstance call and returned by every later call, so the snapshot
     * field below is shared by all callers.
     */
    private static SavedGames savedGames;
    /**
     * Fixed unique name passed to open in loadSnapshots, so every load and write targets this one
     * snapshot.
     */
    private final String saveName = "Save";
    /**
     * Overwritten by onGamesResult with the picked snapshot's unique name, or with a generated
     * name when the player asks for a new save.
     */
    private String mCurrentSaveName = "snapshotTemp";
    /**
     * Set by each loadSnapshots continuation to the snapshot it just opened. writeSnapshots
     * commits it and the public loadSnapshot discards it, so a write must follow a successful
     * open; before any open this is null.
     */
    private Snapshot snapshotsing;
    private final String TAG = "savedGames";

    public static SavedGames getInstance(){
        if (savedGames == null){
            savedGames = new SavedGames();
        }
        return savedGames;
    }

    /**
     * Asks the client for the picker intent (title, add button allowed, delete allowed, at most 5
     * saves shown) and starts it with RC_SAVED_GAMES, so the choice comes back through the
     * activity's result callback.
     */
    private void showSavedGamesUI() {

        SnapshotsClient snapshotsClient =
                PlayGames.getSnapshotsClient(GameConfig.getActivity());

        int maxNumberOfSavedGamesToShow = 5;

        Task<Intent> intentTask = snapshotsClient.getSelectSnapshotIntent(
                "See My Saves", true, true, maxNumberOfSavedGamesToShow);

        intentTask.addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                GameConfig.getActivity().startActivityForResult(intent, RC_SAVED_GAMES);
            }
        });
    }

    /**
     * Parses the picker's result intent without checking requestCode or resultCode. A chosen
     * existing save is checked before the new-save extra, and if neither extra is present
     * mCurrentSaveName keeps its previous value.
     */
    private void onGamesResult(int requestCode, int resultCode,Intent intentData) {
        // Quit if no data was returned.
        if (intentData == null) {
            return;
        }

        // Otherwise, check to see if the Snapshot metadata was included.
        if (intentData.hasExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA)) {

            SnapshotMetadata snapshotMetadata =
                    intentData.getParcelableExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA);
            mCurrentSaveName = snapshotMetadata.getUniqueName();

        } else if (intentData.hasExtra(SnapshotsClient.EXTRA_SNAPSHOT_NEW)) {

            // Name the new snapshot with a unique string
            String unique = new BigInteger(281, new Random()).toString(13);
            // BigInteger(281, random) is drawn uniformly from 0 to 2^281 - 1 and printed in base
            // 13, so the suffix is a random digit string whose length varies.
            mCurrentSaveName = "snapshotTemp-" + unique;
        }
    }




    /**
     * Request code passed to startActivityForResult in showSavedGamesUI; the result handler
     * receives it back as requestCode.
     */
    private final static int RC_SAVED_GAMES = 9009;

    /**
     * 写入存档
     **/
    private Task<SnapshotMetadata> writeSnapshots(byte[] writeData, Bitmap bitmap, String descriptionString) {
        // 写入新数据
        snapshotsing.getSnapshotContents().writeBytes(writeData);
        // 设置封面图像和描述。
        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                .setCoverImage(bitmap)
                .setDescription(descriptionString)
                .build();
        // 请求保存快照。
        SnapshotsClient snapshotsClient = PlayGames.getSnapshotsClient(GameConfig.getActivity());
        Log.e(TAG,"开始提交保存");
        // commitAndClose both persists and closes snapshotsing, so each later write opens a fresh
        // snapshot through loadSnapshot before committing.
        return snapshotsClient.commitAndClose(snapshotsing, metadataChange);
    }


    /**
     * Always reopens the snapshot first, so that snapshotsing holds an open snapshot when
     * writeSnapshots commits it. The outcome reaches the callback as successful("yes") or
     * onError(message).
     */
    public  void writeSnapshot(final byte[]   writeDatas, final Bitmap bitmap, final String descriptionStrings, final SaveSnapshotCallBacks saveSnapshotCallBacks) {
        loadSnapshot(   writeDatas, bitmap, descriptionStrings,  saveSnapshotCallBacks);
    }
    /**
     * The save runs after a successful reload. A failed reload is reported to the callback with
     * its message, and nothing is written.
     */
    private void loadSnapshot(final   byte[]  writeData,
                                   final Bitmap bitmap,
                                   final String descriptionStrings, final SaveSnapshotCallBacks saveSnapshotCallBacks){
        // The reloaded bytes are ignored, because the reload only serves to set snapshotsing.
        // Success here includes the null returned after a read IOException, so the write still
        // goes ahead in that case.
        loadSnapshots().addOnSuccessListener(new OnSuccessListener<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                Utils.log("重新获取存档成功");
                saveSnapshot(writeData,bitmap,descriptionStrings,saveSnapshotCallBacks);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Utils.log("重新获取存档失败");
                // Throwable.getMessage() can be null, so the callback may receive a null error
                // string.
                saveSnapshotCallBacks.onError(e.getMessage());
            }
        });
    }
    /**
     * Chains the commit task to the callback and passes a commit failure's message through
     * unchanged.
     */
    private   void  saveSnapshot( byte[]  writeData,
                                   Bitmap bitmap,
                                   String descriptionStrings, final SaveSnapshotCallBacks saveSnapshotCallBacks){
        writeSnapshots(writeData, bitmap, descriptionStrings)
                .addOnSuccessListener(new OnSuccessListener<SnapshotMetadata>() {
                    @Override
                    public void onSuccess(SnapshotMetadata metadata) {
                        Log.e(TAG,"存档成功");
                        saveSnapshotCallBacks.successful("yes");
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e(TAG,"存档失败");
                saveSnapshotCallBacks.onError(e.getMessage());
            }
        });;
    }
    /**
     * 加载存档
     **/
    private Task<byte[]> loadSnapshots() {
        // Get the SnapshotsClient from the signed in account.
        SnapshotsClient snapshotsClient =
                PlayGames.getSnapshotsClient(GameConfig.getActivity());

        // 存档不存在时创建新存档。
        boolean createIfNotFound = true;

        // 发生冲突时使用最近修改的存档。
        int conflictPolicy = SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED;

        Task<SnapshotsClient.DataOrConflict<Snapshot>> open =
                snapshotsClient.open(saveName, createIfNotFound, conflictPolicy);

        // The failure listener only logs. Returning the chained continueWith task still lets
        // callers see the failure, because task.getResult() rethrows it inside the continuation.
        return open.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("savedGames", "Error while opening Snapshot.1234", e);
            }
        }).continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
            @Override
            public byte[] then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {

                // 保存已打开的快照，供之后写入使用。
                            Snapshot resolvedSnapshot = task.getResult().getData();
                // Stored before reading, so a later write or discard has the snapshot even when
                // reading fails.
                snapshotsing = resolvedSnapshot;
                try {
                    // readFully is called twice: once for the logged length and once for the
                    // return value.
                    Log.e("savedGames", "yes" + resolvedSnapshot.getSnapshotContents().readFully().length + "::::");
                    return resolvedSnapshot.getSnapshotContents().readFully();
                } catch (IOException e) {
                    //处理 IO 异常（不重试）
                    Log.e("savedGames", "Error while reading Snapshot. 123", e);
                    // An IOException yields a successful task whose result is null rather than a
                    // failed task, so success listeners can receive null bytes.
                    return null;
                }
            }
        });
    }

    /**
     * 加载存档
     **/
    public void loadSnapshot(final LoadSnapshotCallBacks loadSnapshotCallBacks) {
        // On success the bytes go to successful and the snapshot is closed without changes. Any
        // open failure reaches onError as the fixed string "no", and the exception is dropped.
        loadSnapshots().addOnSuccessListener(new OnSuccessListener<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                // Only reading: the opened snapshot is closed again, and a write reopens it.
                PlayGames.getSnapshotsClient(GameConfig.getActivity()).discardAndClose(snapshotsing);
                loadSnapshotCallBacks.successful(bytes);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                loadSnapshotCallBacks.onError("no");
            }
        });
    }

    /**
     * 处理快照打开结果，有冲突时解决冲突
     **/
    private Task<Snapshot> processSnapshotOpenResult(SnapshotsClient.DataOrConflict<Snapshot> result,
                                                     final int retryCount) {
        // Resolves one level of conflict and recurses on the resolve result. Without a conflict,
        // the data is wrapped in an already-completed task.
        if (!result.isConflict()) {
            // 没有冲突，直接返回快照。
            TaskCompletionSource<Snapshot> source = new TaskCompletionSource<>();
            source.setResult(result.getData());
            return source.getTask();
        }

        SnapshotsClient.SnapshotConflict conflict = result.getConflict();
        Snapshot snapshot = conflict.getSnapshot();
        Snapshot conflictSnapshot = conflict.getConflictingSnapshot();
        // 根据元数据中的修改时间，选择最后写入的快照。

        Snapshot resolvedSnapshot = snapshot;
        // Keeps the later write, and the first snapshot stays on equal timestamps. For example,
        // timestamps 1000 against 2000 pick conflictSnapshot.
        if (snapshot.getMetadata().getLastModifiedTimestamp() <
                conflictSnapshot.getMetadata().getLastModifiedTimestamp()) {
            resolvedSnapshot = conflictSnapshot;
        }

        return PlayGames.getSnapshotsClient(GameConfig.getActivity())
                .resolveConflict(conflict.getConflictId(), resolvedSnapshot)
                .continueWithTask(
                        new Continuation<SnapshotsClient.DataOrConflict<Snapshot>,
                                Task<Snapshot>>() {
                            @Override
                            public Task<Snapshot> then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task)
                                    throws Exception {
                                // The count is checked before the new result is inspected.
                                // Starting at 0, resolves made at counts 0 through 9 may recurse,
                                // while the resolve made at count 10 ends in this exception
                                // whatever it returned.
                                if (retryCount < MAX_SNAPSHOT_RESOLVE_RETRIES) {
                                    // 递归解析，并使用加一的重试计数
                                    return processSnapshotOpenResult(task.getResult(),
                                            retryCount + 1);
                                } else {
                                    //失败，放弃。
                                    throw new Exception("Could not resolve snapshot conflicts");
                                }
                            }
                        });
    }

    private static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 10;

}
