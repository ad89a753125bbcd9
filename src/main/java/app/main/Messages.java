/*
 * Holds the constant DEFAULT_STATE, zero; the static block also builds a three-item list of Thai
 * strings and discards it.
 */
package app.main;

import kotlin.collections.CollectionsKt;

public abstract class Messages {

    public static final int DEFAULT_STATE;

    static {
        DEFAULT_STATE = 0;
        // The built list is not kept.
        CollectionsKt.listOf(new String[]{"ปุ่มพักเบรก / กลับจากพัก",
                "แนบไฟล์ไปกับใบลา (ใบรับรองแพทย์)",
                "ดูสถานะคำขอแก้เวลาที่ยื่นไปแล้ว"});
    }
}
