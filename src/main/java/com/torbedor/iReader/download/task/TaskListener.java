package com.torbedor.iReader.download.task;

import java.util.ArrayList;

public interface TaskListener {
    void onTasksChanged(ArrayList arrayList);
}
