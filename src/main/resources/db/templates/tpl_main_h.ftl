/**
  ******************************************************************************
  * @file           : main.h
  * @brief          : Header for main.c file.
  ******************************************************************************
<#include "license.tmp" ignore_missing=true>
  ******************************************************************************
  */
#ifndef __MAIN_H
#define __MAIN_H

#ifdef __cplusplus
extern "C" {
#endif

<#if halConfFile??>
#include "${halConfFile?remove_ending("_conf.h")}.h"
</#if>

void Error_Handler(void);

<#list LabelDefines as labels>
<#if labels??>
<#list labels?keys as label>
#define ${label} ${labels[label]}
</#list>
</#if>
</#list>

#ifdef __cplusplus
}
#endif

#endif /* __MAIN_H */
