package com.huawei.operationapi.data.covidstatus

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "covid_status")
data class CovidStatusInfo(
	val cardId : String,
	val templateId :String,
	val cardTemplate:String,
	val cardData :String,
	@ColumnInfo(name = "dataBaseId")
	@PrimaryKey(autoGenerate = true)
	var dataBaseId: Long = 0
) {
	/**
	 * True only if all four strings are non-empty; a string of spaces still passes.
	 */
	fun isValid() : Boolean {
		return cardId.length!= 0 && templateId.length!= 0 &&
				cardData.length!= 0 && cardTemplate.length!= 0
	}
}
