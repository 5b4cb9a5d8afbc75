/*
 * Integer constants that implementing activities, such as TeacherListActivity, inherit as request
 * and result codes.
 */
package com.bellenor.myclass.module.classroom.activities.act;

public interface RequestCodeImp {

    int REQUEST_CODE_FOR_CHILD = 0;
    int REQUEST_CODE_FOR_CLASS_INFO = 0;

    int REQUEST_CODE_FOR_CHECK = 1;

    int REQUEST_CODE_FOR_GRADE = 2;

    int REQUEST_CODE_FOR_CLASS = 3;

    int REQUEST_CODE_FOR_COURSE = 4;
    
    int REQUEST_CODE_FOR_TITLE = 7;
    int RESULT_OF_MODIFY_ADMIN = 8;

}
