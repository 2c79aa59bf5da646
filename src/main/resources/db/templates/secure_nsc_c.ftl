/**
  ******************************************************************************
  * @file    secure_nsc.c
  * @brief   This file contains the non-secure callable APIs (secure world)
  ******************************************************************************
<#include "license.tmp" ignore_missing=true>
  ******************************************************************************
  */
#include "main.h"
#include "secure_nsc.h"
