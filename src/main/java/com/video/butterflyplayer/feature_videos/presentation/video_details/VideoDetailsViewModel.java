/*
 * Loads one video's details. When saved state holds a "path", it builds a case-insensitive query
 * on mediaVideoCard by full_path and wraps it in a flow chain. The chain ends in
 * VideoCardCollector, which receives this view model, and is launched at the end of the
 * constructor. videoPathFlow starts as null and is exposed read-only through videoPathState.
 */
package com.video.butterflyplayer.feature_videos.presentation.video_details;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import checks.ParameterChecks;

import details.VideoCardCollector;

import dispatch.CoroutineDispatchers;

import flow.BlockFlow;
import flow.DataFlow;
import flow.FlowFactory;
import flow.MutableValueFlow;
import flow.OperatorFlow;
import flow.ReadOnlyValueFlow;

import flowops.FlowOperators;

import flowwrap.FlowWrapper;

import repository.NewAdmobRepo;
import repository.VideoCardFetcherRepo;

import repositoryimpl.VideoCardFetcher;

import room.QueryFlowBlock;
import room.SqlDatabase;
import room.SqlQuery;

import videodb.MediaVideoCardDao;
import videodb.VideoCardQuery;

public final class VideoDetailsViewModel extends ViewModel {
    
    // Holds the current video details; starts as null.
    public final MutableValueFlow videoPathFlow;

    // The ad repository.
    public final NewAdmobRepo admobRepo;

    // Read-only view of videoPathFlow.
    public final ReadOnlyValueFlow videoPathState;

    /**
     * The constructor of the VideoDetailsViewModel class.
     *
     */
    public VideoDetailsViewModel(SavedStateHandle savedStateHandle,
                                 NewAdmobRepo newAdmobRepo,
                                 VideoCardFetcherRepo videoCardFetcherRepo) {
        super();
        ParameterChecks.checkNotNull(savedStateHandle, "savedStateHandle");
        ParameterChecks.checkNotNull(newAdmobRepo, "newAdmobRepo");
        ParameterChecks.checkNotNull(videoCardFetcherRepo, "videoCardFetcherRepo");
        this.admobRepo = newAdmobRepo;
        FlowFactory.mutableValueFlow(Boolean.FALSE);
        this.videoPathFlow = FlowFactory.mutableValueFlow(null);
        this.videoPathState = new ReadOnlyValueFlow(this.videoPathFlow);

        FlowFactory.mutableEventFlow(0, 0, null, 7);

        // It first retrieves the video path argument from the SavedStateHandle.
        String path = (String) savedStateHandle.b("path");
        // With no path, no query is built or launched, so videoPathFlow keeps its initial null.
        if (path != null) {
            // If the path is present, the video card with that path is queried from the database.
            MediaVideoCardDao dao = ((VideoCardFetcher) videoCardFetcherRepo).appDatabase.videoCardDao();
            dao.getClass();
            // COLLATE NOCASE makes full_path match regardless of ASCII letter case, so
            // "/Movies/A.mp4" matches a stored "/movies/a.mp4"; SQLite bind indices start at 1, so
            // bindString at index 1 fills the single placeholder.
            SqlQuery statement = SqlQuery.acquire(1, "SELECT * FROM mediaVideoCard WHERE full_path= ? COLLATE NOCASE");
            statement.bindString(1, path);
            SqlDatabase database = (SqlDatabase) dao.database;
            String[] tables = new String[]{"mediaVideoCard"};
            VideoCardQuery queryCallable = new VideoCardQuery(dao, statement, 1);
            // The tables array names mediaVideoCard as the table this query reads, alongside the
            // callable that runs the bound statement.
            QueryFlowBlock flowSource = new QueryFlowBlock(false, database, tables, queryCallable, null);
            BlockFlow data = new BlockFlow(flowSource);
            FlowWrapper take = new FlowWrapper(data, 3);
            VideoCardCollector collector = new VideoCardCollector(this, null);
            OperatorFlow takeCollector = new OperatorFlow(take, collector, 1);
            // The chain built above runs on CoroutineDispatchers.background rather than on the
            // thread that constructs the view model.
            DataFlow databaseFlow = FlowOperators.flowOn(takeCollector, CoroutineDispatchers.background);
            // Collection starts only at this final step, after videoPathFlow and videoPathState
            // have both been assigned.
            FlowOperators.launchIn(databaseFlow, com.bumptech.glide.c_2.V(this));
        }
    }
}
