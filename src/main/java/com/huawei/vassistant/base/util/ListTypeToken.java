package com.huawei.vassistant.base.util;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * List type token for Json Parsing
 *
 */
class ListTypeToken extends TypeToken<List<Object>> {}
